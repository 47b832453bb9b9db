// The model of a SlideContainer: the neighbouring children it slides to, and the label of the current one.
package unnamed;

public interface TextSource {

    /**
     * hasNext and hasPrevious tell whether next and previous have a neighbour to give.
     */
    boolean hasNext();

    boolean hasPrevious();

    Widget next();

    Widget previous();

    String getPageLabel();
}
