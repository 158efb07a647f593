package cn.com.norbelix.NorbeLix.common;

/**
 * A interface as the click listening.
 */
public interface onBottomSheetCallback {
    public void onCancelCallback();
    /**
     * The position is passed through as given; nothing here checks its range.
     */
    public void onListCallback(int position);
}
