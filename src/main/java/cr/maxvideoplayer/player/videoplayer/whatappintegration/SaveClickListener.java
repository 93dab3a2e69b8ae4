package cr.maxvideoplayer.player.videoplayer.whatappintegration;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cr.maxvideoplayer.player.videoplayer.R;
import utils.MediaUtils;

/**
 * Save button of WAPreviewpix and WAStreamVideo: copies the status into MediaUtils.FOLDER_NAME
 * and says whether it worked.
 */
class SaveClickListener implements View.OnClickListener {
    private final Context context;
    private final String path;

    SaveClickListener(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        boolean saved = MediaUtils.saveToFolder(path);
        Toast.makeText(context, saved ? R.string.whatsapp_saved : R.string.whatsapp_save_failed, Toast.LENGTH_SHORT).show();
    }
}
