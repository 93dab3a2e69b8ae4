package cr.maxvideoplayer.player.videoplayer.other;

import util.EventTracker;

/**
 * Finishes on every resume after handing off to EventTracker.launch, so it never stays on screen.
 */
public class TransferActivity extends BaseActivity {
    private void finishWithTransfer() {
        EventTracker.getInstance().launch(context);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        finishWithTransfer();
    }
}
