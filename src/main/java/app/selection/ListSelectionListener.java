package app.selection;

import java.util.List;

/**
 * Callbacks for one list selection session: start, cancel, and item changes.
 */
public interface ListSelectionListener {

    void onStart();

    void onCancel();

    /**
     * @param selectedItems the selected items
     */
    void onItemsSelected(List<String> selectedItems);

    /**
     * @param unselectedItems the deselected items
     */
    void onItemsDeselected(List<String> unselectedItems);
}
