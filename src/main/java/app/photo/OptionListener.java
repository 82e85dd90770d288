/*
 * Callback that OptionDialog calls with the 0 to 5 index of the tapped row.
 */
package app.photo;

public interface OptionListener {
    void onOptionSelected(int index);
}
