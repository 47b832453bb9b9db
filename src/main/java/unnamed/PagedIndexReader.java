/*
 * Reads a sorted, paged index from files under a base URL and keeps a scrolling window of records
 * around a cursor. The constructor reads the record count, page count and record size from INDEX,
 * each page's first key and first record number from i, and the character-order tables from CHARS.
 * It then builds a circular ring of windowSize reusable records and shows record 1. readRecords
 * fills ring slots from the open page and moves on to the next page, wrapping to page 0 after the
 * last; jumpTo and seek rebuild the window, and move scrolls the cursor and, when needed, the
 * window. headNode marks the first visible row and cursorNode the selected one, with startPos and
 * endPos as their offsets in the window.
 */
package unnamed;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import java.io.IOException;
import java.io.Reader;

public final class PagedIndexReader {
    private URL baseUrl;
    private String basePath;
    private int windowSize;
    private int maxRecordSize;
    private int visibleCount;
    private String lastKey;
    private String[] pageKeys;
    private int[] pageOffsets;
    private int pageCount;
    private int recordCount;
    private Reader pageReader;
    private int currentPage;
    private int currentIndex;
    private RecordRing recordRing;
    /**
     * Offset of headNode in the window, kept between 0 and windowSize - visibleCount by jumpTo,
     * seek and move.
     */
    private int startPos;
    /**
     * Offset of cursorNode in the window; endPos - startPos is the cursor row returned by
     * getCursorRow.
     */
    private int endPos;
    private RecordNode headNode;
    private RecordNode cursorNode;
    private String charTable;
    private String altCharTable;
    private String altCharMap;
    private RecordFilter filter;
    private String encoding;

    public PagedIndexReader(URL url, int visibleCount, RecordFilter filter, String encoding) {
        // The window holds twice as many records as are visible, so up to visibleCount records
        // before the first visible row stay in the ring for scrolling back.
        this(url, visibleCount, visibleCount << 1, filter, encoding);
    }

    private PagedIndexReader(URL url, int visibleCount, int windowSize, RecordFilter filter, String encoding) {
        this.baseUrl = url;
        this.encoding = encoding;
        this.basePath = url.toString();
        if(!this.basePath.endsWith("/")) {
            this.basePath = new StringBuffer().append(this.basePath).append("/").toString();
        }

        try {
            this.initialize(visibleCount, windowSize, filter);
        } catch (IOException e) {
            throw new IndexException(e);
        }
    }

    private void initialize(int visible, int window, RecordFilter filter) throws IOException {
        if(visible > 0 && window > visible) {
            this.filter = filter;
            InfoBuilder info = new InfoBuilder();

            try {
                info.load((new URL(new StringBuffer().append(this.basePath).append("INDEX").toString())).openStream(), this.encoding);
            } catch (Exception ex) {
                ErrorLog.log("IndexLoader", new StringBuffer().append("Index not found: ").append(this.baseUrl.toString()).toString(), ex);
                throw new IndexException(ex);
            }

            this.recordCount = Integer.parseInt(info.get("record_count"));
            this.maxRecordSize = Integer.parseInt(info.get("max_record_size"));
            this.pageCount = Integer.parseInt(info.get("page_number"));
            // Both sizes are capped at recordCount; for example, 3 records with visible 5 and
            // window 10 leave both at 3, so no record is held above the first visible row.
            this.windowSize = Math.min(window, this.recordCount);
            this.visibleCount = Math.min(visible, this.recordCount);
            this.pageKeys = new String[this.pageCount];
            this.pageOffsets = new int[this.pageCount];
            PageLineReader pl = new PageLineReader((new URL(new StringBuffer().append(this.basePath).append("i").toString())).openStream(), this.encoding);

            String lne;
            int tab;
            // each line holds the first key of a page and its first record index, separated by a tab
            for(int i = 0; i < this.pageCount; ++i) {
                lne = pl.readLine();
                tab = lne.indexOf("\t");
                this.pageKeys[i] = new String(lne.substring(0, tab));
                this.pageOffsets[i] = Integer.parseInt(lne.substring(tab + 1));
            }

            this.lastKey = pl.readLine();
            try {
                pl.close();
            } catch (Exception ex) {ErrorLog.log("IndexLoader", (String)null, ex);}

            pl = new PageLineReader((new URL(new StringBuffer().append(this.basePath).append("CHARS").toString())).openStream(), this.encoding);
            // CHARS holds the main ordering table on its first line, and on its third and fourth
            // the alternate characters and the main-table characters they map to, position by
            // position; the second line is read and ignored.
            this.charTable = pl.readLine();
            pl.readLine();
            this.altCharTable = pl.readLine();
            this.altCharMap = pl.readLine();
            try {
                pl.close();
            } catch (Exception ex) {ErrorLog.log("IndexLoader", (String)null, ex);}
            this.recordRing = new RecordRing();

            // Each slot is allocated once with maxRecordSize and reused as the window scrolls.
            for(int i = 0; i < this.windowSize; ++i) {
                RecordNode node = new RecordNode(this.recordRing, new Record(this.maxRecordSize));
                // link the node into the circular list right after the head and make it the new head
                if(this.recordRing.head == null) {
                    node.next = node;
                    node.prev = node;
                } else {
                    this.recordRing.head.next.prev = node;
                    node.next = this.recordRing.head.next;
                    this.recordRing.head.next = node;
                    node.prev = this.recordRing.head;
                }
                this.recordRing.head = node;
            }

            this.jumpTo(1);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Binary search with compareKeys; returns the index of an equal key, or -(insertion point + 1)
     * when none matches.
     */
    private int searchPages(String[] keys, String key) {
        int low = 0;

        for(int high = keys.length - 1; low <= high; ) {
            int mid = low + high >> 1;
            int cmp = this.compareKeys(key, keys[mid]);
            if(mid < 0 || mid > high) {
                break;
            }

            if(cmp > 0) {
                low = mid + 1;
            } else {
                if(cmp >= 0) {
                    return mid;
                }

                high = mid - 1;
            }
        }

        return -(low + 1);
    }

    /**
     * Fills count ring slots from the page reader, starting at the ring head and advancing the
     * head after each one, and returns the last record filled, or null when count is not positive.
     * When a page runs out, it opens the next page, wrapping from the last to page 0, and retries
     * once. A record the filter skips is still numbered but raises count, so it does not count
     * toward the records asked for.
     */
    private Record readRecords(int count) {
        try {
            Record record = null;

            while(count > 0) {
                record = this.recordRing.head.record;
                if(!record.fill(this.pageReader)) {
                    this.loadPage((this.currentPage + 1) % this.pageCount);
                    record.fill(this.pageReader);
                }

                if(this.filter != null) {
                    record.key();
                    record.value();
                    if(this.filter.skip()) {
                        ++count;
                    }
                }

                record.index = ++this.currentIndex;
                this.recordRing.head = this.recordRing.head.next;
                --count;
            }

            return record;
        } catch (IOException e) {
            throw new IndexException(e);
        }
    }

    public final int getRecordIndex() {
        return this.currentIndex;
    }

    private void loadPage(int page) {
        try {
            if(null != this.pageReader) {
                this.pageReader.close();
            }

            this.pageReader = new PageLineReader((this.baseUrl.open(new StringBuffer().append(this.basePath).append(page).toString())), this.encoding);
            this.currentPage = page;
            // One below the page's first record number, so the next record read is numbered
            // pageOffsets[page].
            this.currentIndex = this.pageOffsets[page] - 1;
        } catch (IOException e) {
            throw new IndexException(e);
        }
    }

    /**
     * Makes the first record whose key does not sort before s the first visible row, with the
     * cursor on it.
     */
    public final void seek(String s) {
        if (s==null)
            throw new IllegalArgumentException("null");
        int min;

        if (this.compareKeys(s, this.lastKey) > 0) {
            s = this.lastKey; // past the last key: the last entry
        }
        if ((min = this.searchPages(this.pageKeys, s)) < 0) {
            // A miss picks the last page whose first key sorts before s, or page 0 when s sorts
            // before every page key; if the table orders a before k before m, page keys a and m
            // with s = k return -2, which gives page 0.
            min = (-min == 1) ? 0 : (-min - 2);
        }

        loadPage(min);
        // Reads one record at a time until its key does not sort before s; readRecords carries on
        // into later pages as needed.
        do { }
        while (this.compareKeys(this.readRecords(1).key(), s)<0);
        int n = currentIndex - this.pageOffsets[this.currentPage];
        // If fewer than windowSize - 1 records precede the match on this page, the ring lacks
        // enough earlier records, so jumpTo rebuilds the window; otherwise the match, just behind
        // the ring head, becomes the first visible row and the rows below it are read.
        if (n < this.windowSize - 1) {
            this.jumpTo(this.currentIndex);
        } else {
            this.headNode = cursorNode = recordRing.head.prev;
            startPos = endPos = this.windowSize - visibleCount;
            readRecords(this.visibleCount - 1);
        }
    }

    /**
     * Rebuilds the window so that record min is the first visible row with the cursor on it, after
     * windowSize - visibleCount earlier records have been read into the ring.
     */
    private void jumpTo(int min) {
        int s;
        int p;
        Reader r;
        try {
            // Start of the window, wrapped when it falls below 1; for example, recordCount 100,
            // visible 5, window 10 and min 1 give s = -4 + 100 = 96, so the window starts at
            // record 96.
            s = min - (this.windowSize - this.visibleCount);
            if (s <= 0) {
                s += recordCount;
            }
            // binary search for the page that holds record s
            int low = 0;
            int high = pageOffsets.length - 1;
            while (true) {
                if (low > high) {
                    min = -(low + 1);
                    break;
                }
                int mid = low + high >> 1;
                int diff = s - pageOffsets[mid];
                if (diff > 0) {
                    low = mid + 1;
                } else if (diff >= 0) {
                    min = mid;
                    break;
                } else {
                    high = mid - 1;
                }
            }
            // Page with the largest first record number not above s; with offsets 1 and 51, s = 96
            // gives page 1 and 45 lines to skip.
            p = (min < 0) ? -min - 2 : min;
            loadPage(p);
            r = pageReader;
            int skip = s - this.pageOffsets[p];

            if (skip > 0) skipLines: while (true) {
                switch(r.read()) {
                    case '\n': if (--skip == 0) break skipLines; break;
                    case  -1 :                     break skipLines;
                }
            }
        currentIndex = s - 1;
        readRecords(windowSize - visibleCount);
        this.headNode = cursorNode = recordRing.head;
        startPos = endPos = windowSize - visibleCount;
        readRecords(visibleCount);
        } catch (IOException e) {
            ErrorLog.log("IndexLoader", (String)null, e);
            throw new IndexException(e);
        }
    }

    /**
     * Moves the cursor by pos rows, with negative values moving up: first within the visible rows,
     * then by scrolling the window for the rest. Scrolling up reuses ring records while startPos
     * allows, and otherwise calls jumpTo and restores the cursor row; scrolling down reads new
     * records only for the part that passes the window's end.
     */
    public final void move(int pos) {
        int mn;
        if(pos < 0) {
            pos = -pos;
            mn = Math.min(this.getCursorRow(), pos);
            this.endPos -= mn;

            for(int step = 0; step < mn; ++step) {
                this.cursorNode = this.cursorNode.prev;
            }

            if(pos > mn) {
                pos -= mn;
                if(this.startPos < pos) {
                    mn = this.getCursorRow();
                    int target = this.headNode.record.index - pos;
                    if(target <= 0) {
                        target += this.recordCount;
                    }
                    this.jumpTo(target);
                    this.endPos += mn;

                    for(int step = 0; step < mn; ++step) {
                        this.cursorNode = this.cursorNode.next;
                    }
                } else {
                    this.startPos -= pos;
                    this.endPos -= pos;

                    for(mn = 0; mn < pos; ++mn) {
                        this.headNode = this.headNode.prev;
                        this.cursorNode = this.cursorNode.prev;
                    }
                }
            }

        } else {
            mn = Math.min((this.visibleCount - this.getCursorRow()) - 1, pos);
            this.endPos += mn;

            for(int step = 0; step < mn; ++step) {
                this.cursorNode = this.cursorNode.next;
            }

            if(pos > mn) {
                pos -= mn;
                // How far the scroll would pass the window end; for example, window 10, visible 5,
                // startPos 5 and pos 2 give 2, so two records are read into the oldest slots and
                // startPos stays at 5.
                mn = this.startPos + pos + this.visibleCount - this.windowSize;
                if(mn > 0) {
                    this.readRecords(mn);
                    this.startPos += pos - mn;
                    this.endPos += pos - mn;
                } else {
                    this.startPos += pos;
                    this.endPos += pos;
                }

                for(mn = 0; mn < pos; ++mn) {
                    this.headNode = this.headNode.next;
                    this.cursorNode = this.cursorNode.next;
                }

            }
        }
    }

    public final int getRecordCount() {
        return this.recordCount;
    }

    /**
     * keys must have at least visibleCount elements; it receives the visible keys from top to
     * bottom, and the cursor row is returned.
     */
    public final int readInto(String[] keys) {
        RecordNode node = this.headNode;

        for(int i = 0; i < this.visibleCount; ++i) {
            keys[i] = node.record.key();
            node = node.next;
        }

        return this.getCursorRow();
    }

    public final String getCurrentValue() {
        return this.cursorNode.record.value();
    }

    public final int getCursorRow() {
        return this.endPos - this.startPos;
    }

    public final String getCurrentKey() {
        return this.cursorNode.record.key();
    }

    public final int getVisibleCount() {
        return this.visibleCount;
    }

    // orders keys by the character table; characters missing from both tables are skipped
    private int compareKeys(String key, String other) {
        char[] chars = key.toCharArray();
        char[] otherChars = other.toCharArray();
        int length = chars.length;
        int otherLength = otherChars.length;
        int pos = 0;
        int otherPos = 0;

        while(pos < chars.length && otherPos < otherChars.length) {
            int rank = this.charTable.indexOf(chars[pos]);
            if(rank < 0) {
                rank = this.altCharTable.indexOf(chars[pos]);
                if(rank >= 0) {
                    // An alternate character takes the rank of the main-table character at the
                    // same position in altCharMap.
                    rank = this.charTable.indexOf(this.altCharMap.charAt(rank));
                }
            }

            if(rank < 0) {
                ++pos;
                --length;
            } else {
                int otherRank = this.charTable.indexOf(otherChars[otherPos]);
                if(otherRank < 0) {
                    otherRank = this.altCharTable.indexOf(otherChars[otherPos]);
                    if(otherRank >= 0) {
                        otherRank = this.charTable.indexOf(this.altCharMap.charAt(otherRank));
                    }
                }

                if(otherRank < 0) {
                    ++otherPos;
                    --otherLength;
                } else {
                    if(rank != otherRank) {
                        return rank - otherRank;
                    }

                    ++pos;
                    ++otherPos;
                }
            }
        }

        // When one key runs out, the difference of counted lengths decides, so a prefix sorts
        // first; with a and b in the table, ab against a gives 2 - 1 = 1. Unranked characters left
        // after the loop still count.
        return length - otherLength;
    }
}
