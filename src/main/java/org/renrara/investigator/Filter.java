/*
 * Defines row predicates over LevelEntry objects, one per searchable field. Each implementation
 * captures its search value once at construction and tests entries through isOkay. Name, MAC and
 * GUID filters do case-insensitive substring tests, the IP filter matches a wildcard pattern
 * against the whole address, and the level filter needs an exact number.
 */
package org.renrara.investigator;

import com.sun.org.apache.xerces.internal.impl.xpath.regex.RegularExpression;

public interface Filter {

    /**
     * Returns true when the entry should be kept; implementations read the entry without changing
     * it.
     */
    public boolean isOkay(LevelEntry e);

    public static class NameFilter implements Filter {

        private String searchName;

        public NameFilter(String searchName) {
            this.searchName = searchName;
        }

        @Override
        public boolean isOkay(LevelEntry e) {
            // Both sides are lower-cased on every call, so "ALI" matches "Alice". An empty search
            // string matches every entry, and the entry's name must be non-null.
            return e.getName().toLowerCase().contains(searchName.toLowerCase());
        }
    }

    public static class MACFilter implements Filter {

        private String searchMAC;

        public MACFilter(String searchMAC) {
            this.searchMAC = searchMAC;
        }

        @Override
        public boolean isOkay(LevelEntry e) {
            // Same case-insensitive substring test as NameFilter, applied to the MAC string.
            return e.getMac().toLowerCase().contains(searchMAC.toLowerCase());
        }
    }

    public static class GUIDFilter implements Filter {

        private String searchGUID;

        public GUIDFilter(String searchGUID) {
            this.searchGUID = searchGUID;
        }

        @Override
        public boolean isOkay(LevelEntry e) {
            // Same case-insensitive substring test as NameFilter, applied to the GUID string.
            return e.getGuid().toLowerCase().contains(searchGUID.toLowerCase());
        }
    }

    public static class IPFilter implements Filter {

        private RegularExpression searchIP;

        public IPFilter(String searchIP) {
            // The pattern is turned into a regular expression: each "." becomes a literal dot and
            // each "*" matches any run of characters. It is anchored at both ends, as matches()
            // otherwise finds it anywhere. For example, "10.0.*" becomes "^10\.0\..*$".
            this.searchIP = new RegularExpression("^" + searchIP.replace(".", "\\.").replace("*", ".*") + "$");
        }

        @Override
        public boolean isOkay(LevelEntry e) {
            return searchIP.matches(e.getIp());
        }
    }

    public static class LevelFilter implements Filter {

        private int searchLevel;

        public LevelFilter(int searchLevel) {
            this.searchLevel = searchLevel;
        }

        @Override
        public boolean isOkay(LevelEntry e) {
            // Exact integer comparison; a filter built with 2 keeps only entries whose level is
            // exactly 2, not 2 or higher.
            return e.getAuthlevel() == searchLevel;
        }
    }
}
