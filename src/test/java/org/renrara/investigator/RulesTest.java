/*
 * Checks how fillList reads blank-line-separated records into LevelEntry objects, that
 * getFormattedEntry gives each record back line for line, and how the Filter classes match names,
 * MACs, IPs and levels. MainFrameTest reuses the record constants and db to build its own files.
 */
package org.renrara.investigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the jobs rest on: how fillList reads records, how an entry is formatted and how each
 * filter matches.
 */
public class RulesTest {

    /**
     * Records and expected output both use the platform line separator, so the tests run on any
     * system.
     */
    static final String NL = System.lineSeparator();

    /**
     * Values holding " = " check that a line is split only at its first separator; empty values
     * must stay empty.
     */
    static final String PLAIN = String.join(NL,
            "guid = AB12", "timestamp = 1300000000", "ip = 10.0.0.5", "mac = 00:1A:2B:3C:4D:5E",
            "name = ^1Al = ice", "namex = Alice", "authLevel = 2",
            "greetingText = hi = all", "greetingAudio = ", "xpSkills = 1 2 3");
    /**
     * Has an acl line and empty timestamp and mac values.
     */
    static final String ACL = String.join(NL,
            "guid = CD34", "timestamp = ", "ip = 192.168.1.7", "mac = ", "name = Bob", "namex = ",
            "authLevel = 5", "acl = +kick -ban", "greetingText = ", "greetingAudio = a.wav", "xpSkills = ");
    /**
     * Appended to a record to make it muted; used together with BAN, it comes first.
     */
    static final String MUTE = String.join(NL,
            "muted = 1", "muteTime = 1", "muteExpiry = 2", "muteReason = spam = yes",
            "muteAuthority = Op", "muteAuthorityx = Op");
    static final String BAN = String.join(NL,
            "banned = 1", "banTime = 3", "banExpiry = 4", "banReason = cheat = aim",
            "banAuthority = Admin", "banAuthorityx = ");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A user.db file in the folder, its records parted by empty lines. */
    static File db(TemporaryFolder tmp, String name, String... records) throws Exception {
        File f = tmp.newFile(name);
        // One empty line between records, and the file ends with a single separator.
        Files.writeString(f.toPath(), String.join(NL + NL, records) + NL);
        return f;
    }

    static LevelEntry entry(String name, String ip, String mac, int level) {
        // Only name, ip, mac and level vary; name and namex get the same value, and the flags stay
        // false.
        return new LevelEntry("g", "t", ip, mac, name, name, level, "", "", "", "", false, "", "", "", "", "", false, "", "", "", "", "");
    }

    @Test
    public void fillListReadsEveryKindOfRecordAndFormatsItBack() throws Exception {
        String muted = ACL.replace("CD34", "M1") + NL + MUTE;
        String banned = PLAIN.replace("AB12", "B1") + NL + BAN;
        String both = ACL.replace("CD34", "MB1") + NL + MUTE + NL + BAN;
        // Six blocks yield five entries, so the "# header" block makes no entry.
        File db = db(tmp, "user.db", "# header", PLAIN, ACL, muted, banned, both);

        MainFrame frame = new MainFrame();
        frame.fillList(db.getPath());

        assertEquals(5, frame.entryList.size());
        String[] expected = {PLAIN, ACL, muted, banned, both};
        for (int i = 0; i < expected.length; i++) {
            // Each formatted entry must equal its source record exactly, including line order.
            assertEquals(expected[i], frame.entryList.get(i).getFormattedEntry());
        }
        LevelEntry plain = frame.entryList.get(0);
        assertEquals("^1Al = ice", plain.getName());
        assertEquals("hi = all", plain.getGreetingtext());
        assertEquals("", plain.getGreetingaudio());
        assertEquals("", plain.getAcl());
        assertEquals(2, plain.getAuthlevel());
        LevelEntry acl = frame.entryList.get(1);
        assertEquals("+kick -ban", acl.getAcl());
        assertEquals("", acl.getTimestamp());
        assertFalse(acl.isMuted() || acl.isBanned());
        assertTrue(frame.entryList.get(2).isMuted() && !frame.entryList.get(2).isBanned());
        LevelEntry ban = frame.entryList.get(3);
        assertTrue(ban.isBanned() && !ban.isMuted());
        assertEquals("cheat = aim", ban.getBanreason());
        assertEquals("", ban.getBanauthorityx());
        LevelEntry mb = frame.entryList.get(4);
        assertTrue(mb.isMuted() && mb.isBanned());
        assertEquals("spam = yes", mb.getMutereason());
        assertEquals("Admin", mb.getBanauthority());
        frame.dispose();
    }

    @Test
    public void formattedEntryDropsEmptyAclAndPutsMuteBeforeBan() {
        // An empty acl with both flags set shows which lines are dropped and how the blocks are
        // ordered.
        LevelEntry e = new LevelEntry("g", "t", "i", "m", "n", "x", 1, "", "gt", "ga", "xp",
                true, "bt", "be", "br", "ba", "bx", true, "mt", "me", "mr", "ma", "mx");
        String s = e.getFormattedEntry();
        assertFalse(s.contains("acl"));
        // The acl line is dropped, so authLevel is followed directly by greetingText.
        assertTrue(s.indexOf("authLevel = 1" + NL + "greetingText = gt") > 0);
        // The mute block comes before the ban block.
        assertTrue(s.indexOf("muteAuthorityx = mx" + NL + "banned = 1") > s.indexOf("muted = 1"));
        assertTrue(s.endsWith("banAuthorityx = bx"));
    }

    @Test
    public void nameAndMacMatchCaseInsensitiveSubstrings() {
        LevelEntry e = entry("^1Alice", "1.2.3.4", "00:1A:2B", 0);
        // "aLIC" matches "^1Alice", so case is ignored.
        assertTrue(new Filter.NameFilter("aLIC").isOkay(e));
        assertFalse(new Filter.NameFilter("bob").isOkay(e));
        assertTrue(new Filter.MACFilter("1a:2b").isOkay(e));
        assertFalse(new Filter.MACFilter("1a:3b").isOkay(e));
    }

    @Test
    public void ipPatternHasLiteralDotsAndStarRunsAndMatchesTheWholeAddress() {
        assertTrue(new Filter.IPFilter("10.*").isOkay(entry("n", "10.2.3.4", "m", 0)));
        // Fails because the dot is literal: as a wildcard, 10.* would also match 100.2.3.4.
        assertFalse(new Filter.IPFilter("10.*").isOkay(entry("n", "100.2.3.4", "m", 0)));
        assertFalse(new Filter.IPFilter("10.*").isOkay(entry("n", "110.2.3.4", "m", 0)));
        assertTrue(new Filter.IPFilter("100.*.4").isOkay(entry("n", "100.2.3.4", "m", 0)));
        // "0.2" occurs in the address but fails, since the pattern must cover the whole address.
        assertFalse(new Filter.IPFilter("0.2").isOkay(entry("n", "100.2.3.4", "m", 0)));
    }

    @Test
    public void levelMatchesOnlyExactly() {
        assertTrue(new Filter.LevelFilter(2).isOkay(entry("n", "i", "m", 2)));
        // Only the exact level matches; 3 does not pass a filter for 2.
        assertFalse(new Filter.LevelFilter(2).isOkay(entry("n", "i", "m", 3)));
    }
}
