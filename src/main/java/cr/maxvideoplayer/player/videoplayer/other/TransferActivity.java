package cr.maxvideoplayer.player.videoplayer.other;

import util.PageRouter;

/**
 * Finishes on every resume after handing off to PageRouter.launch, so it never stays on screen.
 */
public class TransferActivity extends BaseActivity {
    private void finishWithTransfer() {
        PageRouter.getInstance().launch(context);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        finishWithTransfer();
    }
}
