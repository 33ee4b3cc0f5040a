package frame;

/**
 * Times a page: a {@link TimingRecord} under the names the material centre screens call.
 */
public class PageTracker extends TimingRecord {

    public PageTracker(String pageName) {
        super(pageName);
    }

    public void resume() {
        start();
    }

    public void pause() {
        end();
    }

    public void send() {
        report();
    }
}
