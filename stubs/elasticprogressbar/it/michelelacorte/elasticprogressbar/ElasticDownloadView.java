package it.michelelacorte.elasticprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the download progress view of the elasticprogressbar library, which no registry
 * here serves. The app only names it as the type of SplashActivity.mElasticDownloadView; it is a
 * plain empty view.
 */
public class ElasticDownloadView extends FrameLayout {
    public ElasticDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
