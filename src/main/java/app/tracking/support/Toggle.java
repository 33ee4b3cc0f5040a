/*
 * Holds an enabled flag, false until set, and a label, null until set, with plain getters and
 * setters.
 */
package app.tracking.support;

public class Toggle {
  private boolean enabled;
  private String label;

  public boolean isEnabled() {
    return this.enabled;
  }

  public String getLabel() {
    return this.label;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
