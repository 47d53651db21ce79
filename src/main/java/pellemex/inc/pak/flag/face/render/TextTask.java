/*
 * Runs as a raw-typed task whose compute always yields Boolean false; text is never assigned here,
 * so getText returns null.
 */
package pellemex.inc.pak.flag.face.render;

public class TextTask extends BackgroundTask {

    private String text;

    @Override
    protected Object compute() {
        return computeFlag();
    }

    public String getText() {
        return text;
    }

    protected Boolean computeFlag() {
        return false;
    }

}
