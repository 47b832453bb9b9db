// The pages of a PagedText as a SlideContainer model: previous() turns forward a page, next() back a page.
package unnamed;

import ir.belvovik.toolkit.parser.media.MediaPlaylist;

final class DefaultTextSource implements TextSource {

    private final PagedText text;

    DefaultTextSource(PagedText text) {
        this.text = text;
    }

    /**
     * Directions are swapped: next turns to the lower page, previous to the higher.
     */
    public final boolean hasNext() {
        // Page indexes start at 1, so next is possible only above page 1.
        return text.getPageIndex() > 1;
    }

    public final boolean hasPrevious() {
        return text.getPageIndex() < text.getPageCount();
    }

    public final Widget next() {
        return text.turnTo(text.getPageIndex() - 1);
    }

    public final Widget previous() {
        return text.turnTo(text.getPageIndex() + 1);
    }

    public final String getPageLabel() {
        // When isVisible() is true the label uses "fa" digits, else Western ones.
        if (text.isVisible()) {
            return MediaPlaylist.localizeNumber(text.getPageIndex(), "fa") + "/" + MediaPlaylist.localizeNumber(text.getPageCount(), "fa");
        }
        return text.getPageIndex() + "/" + text.getPageCount();
    }
}
