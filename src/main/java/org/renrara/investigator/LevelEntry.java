/*
 * Holds one player record of identity, permission, greeting, skill, mute and ban fields, all kept
 * as strings apart from the level number and the two flags. The full constructor and the setters
 * fill the fields, getFormattedEntry renders them as key = value lines, and compareTo orders
 * records by name so lists of them can be sorted. Filter implementations read the same fields
 * through the getters.
 */
package org.renrara.investigator;

import java.security.AccessController;

import sun.security.action.GetPropertyAction;

public class LevelEntry implements Comparable<LevelEntry> {

    private String guid;
    private String timestamp;
    private String ip;
    private String mac;
    private String name;
    private String namex;
    /**
     * The only numeric field. LevelFilter compares it exactly, and it is printed as a number under
     * the key authLevel.
     */
    private int authlevel;
    private String acl;
    private String greetingtext;
    private String greetingaudio;
    private String xpskills;
    /**
     * Decides whether getFormattedEntry writes the ban block; the ban strings are printed only
     * when this is true.
     */
    private boolean banned;
    private String bantime;
    private String banexpiry;
    private String banreason;
    private String banauthority;
    private String banauthorityx;
    /**
     * Decides whether getFormattedEntry writes the mute block; the mute strings are printed only
     * when this is true.
     */
    private boolean muted;
    private String mutetime;
    private String muteexpiry;
    private String mutereason;
    private String muteauthority;
    private String muteauthorityx;

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public int getAuthlevel() {
        return authlevel;
    }

    public void setAuthlevel(int authlevel) {
        this.authlevel = authlevel;
    }

    public String getBanauthorityx() {
        return banauthorityx;
    }

    public void setBanauthorityx(String banauthorityx) {
        this.banauthorityx = banauthorityx;
    }

    public String getBanauthority() {
        return banauthority;
    }

    public void setBanauthority(String banauthority) {
        this.banauthority = banauthority;
    }

    public String getBanexpiry() {
        return banexpiry;
    }

    public void setBanexpiry(String banexpiry) {
        this.banexpiry = banexpiry;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public String getBanreason() {
        return banreason;
    }

    public void setBanreason(String banreason) {
        this.banreason = banreason;
    }

    public String getBantime() {
        return bantime;
    }

    public void setBantime(String bantime) {
        this.bantime = bantime;
    }

    public String getGreetingaudio() {
        return greetingaudio;
    }

    public void setGreetingaudio(String greetingaudio) {
        this.greetingaudio = greetingaudio;
    }

    public String getGreetingtext() {
        return greetingtext;
    }

    public void setGreetingtext(String greetingtext) {
        this.greetingtext = greetingtext;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamex() {
        return namex;
    }

    public void setNamex(String namex) {
        this.namex = namex;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getXpskills() {
        return xpskills;
    }

    public void setXpskills(String xpskills) {
        this.xpskills = xpskills;
    }

    public String getMuteauthority() {
        return muteauthority;
    }

    public void setMuteauthority(String muteauthority) {
        this.muteauthority = muteauthority;
    }

    public String getMuteauthorityx() {
        return muteauthorityx;
    }

    public void setMuteauthorityx(String muteauthorityx) {
        this.muteauthorityx = muteauthorityx;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getMuteexpiry() {
        return muteexpiry;
    }

    public void setMuteexpiry(String muteexpiry) {
        this.muteexpiry = muteexpiry;
    }

    public String getMutereason() {
        return mutereason;
    }

    public void setMutereason(String mutereason) {
        this.mutereason = mutereason;
    }

    public String getMutetime() {
        return mutetime;
    }

    public void setMutetime(String mutetime) {
        this.mutetime = mutetime;
    }

    /**
     * Arguments are assigned to fields in the same order as they are declared, so callers must
     * pass values in exactly this sequence; swapping two string arguments of the same type
     * compiles without error.
     */
    public LevelEntry(String guid, String timestamp, String ip, String mac, String name, String namex, int authlevel, String acl, String greetingtext, String greetingaudio, String xpskills, boolean banned, String bantime, String banexpiry, String banreason, String banauthority, String banauthorityx, boolean muted, String mutetime, String muteexpiry, String mutereason, String muteauthority, String muteauthorityx) {
        this.guid = guid;
        this.timestamp = timestamp;
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.namex = namex;
        this.authlevel = authlevel;
        this.acl = acl;
        this.greetingtext = greetingtext;
        this.greetingaudio = greetingaudio;
        this.xpskills = xpskills;
        this.banned = banned;
        this.bantime = bantime;
        this.banexpiry = banexpiry;
        this.banreason = banreason;
        this.banauthority = banauthority;
        this.banauthorityx = banauthorityx;
        this.muted = muted;
        this.mutetime = mutetime;
        this.muteexpiry = muteexpiry;
        this.mutereason = mutereason;
        this.muteauthority = muteauthority;
        this.muteauthorityx = muteauthorityx;
    }

    /**
     * Builds a multi-line text with one "key = value" line per field. Output keys use mixed case,
     * such as authLevel or banExpiry, which differ from the field names. A null string field is
     * written as the text "null", since StringBuilder appends it that way.
     */
    public String getFormattedEntry() {
        // The line separator is read from the system property inside a privileged block, so lines
        // end with the platform's own separator, for example CRLF on Windows.
        String lineSeparator = AccessController.doPrivileged(new GetPropertyAction("line.separator"));

        StringBuilder sb = new StringBuilder();
        sb.append("guid = ").append(guid).append(lineSeparator);
        sb.append("timestamp = ").append(timestamp).append(lineSeparator);
        sb.append("ip = ").append(ip).append(lineSeparator);
        sb.append("mac = ").append(mac).append(lineSeparator);
        sb.append("name = ").append(name).append(lineSeparator);
        sb.append("namex = ").append(namex).append(lineSeparator);
        sb.append("authLevel = ").append(authlevel).append(lineSeparator);
        // The acl line is skipped when acl is empty, so acl must be non-null here or equals throws
        // a NullPointerException.
        if (!acl.equals("")) sb.append("acl = ").append(acl).append(lineSeparator);
        sb.append("greetingText = ").append(greetingtext).append(lineSeparator);
        sb.append("greetingAudio = ").append(greetingaudio).append(lineSeparator);
        // No separator follows the last base line. Each optional block below starts with its own
        // separator, so the text never ends with a line break: an entry that is neither muted nor
        // banned ends right after the xpSkills value.
        sb.append("xpSkills = ").append(xpskills);

        // The mute block is written before the ban block, so an entry with both flags set lists
        // the mute lines first.
        if (muted) {
            sb.append(lineSeparator).append("muted = 1").append(lineSeparator);
            sb.append("muteTime = ").append(mutetime).append(lineSeparator);
            sb.append("muteExpiry = ").append(muteexpiry).append(lineSeparator);
            sb.append("muteReason = ").append(mutereason).append(lineSeparator);
            sb.append("muteAuthority = ").append(muteauthority).append(lineSeparator);
            sb.append("muteAuthorityx = ").append(muteauthorityx);
        }

        if (banned) {
            sb.append(lineSeparator).append("banned = 1").append(lineSeparator);
            sb.append("banTime = ").append(bantime).append(lineSeparator);
            sb.append("banExpiry = ").append(banexpiry).append(lineSeparator);
            sb.append("banReason = ").append(banreason).append(lineSeparator);
            sb.append("banAuthority = ").append(banauthority).append(lineSeparator);
            sb.append("banAuthorityx = ").append(banauthorityx);
        }
        return sb.toString();
    }

    /**
     * Orders entries by a case-sensitive comparison of their names, so "Zed" sorts before "alice"
     * because capital letters come first. Both names must be non-null.
     */
    @Override
    public int compareTo(LevelEntry o) {
        return this.name.compareTo(o.getName());
    }
}
