package net.belvevo.belvevoAdnet.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.belvevo.belvevoAdnet.config.AdnetComponent;
import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetView;
import net.belvevo.belvevoAdnet.sdk.settings.AdSettings;
import net.belvevo.belvevoAdnet.util.AdnetUtils;
import net.belvevo.belvevoAdnet.webview.listener.WebViewFullHeightListener;

/**
 * アプリ内ブラウザ表示
 */
public final class BrowserDialog extends WebViewClient implements View.OnClickListener, DialogInterface.OnCancelListener, AdnetComponent {
    /**
     * Package-visible so DialogWebViewClient can dismiss it; each new dialog replaces it.
     */
    Dialog dialog;
    /**
     * Shared by all instances, so an open dialog from one client blocks dialogs from every other
     * client until the flag is set again.
     */
    static boolean canShowDialog = true;
    private WebView webView;
    private Button doneButton;
    private ImageButton browserButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton reloadButton;
    private int counter;
    // ViewGroup.LayoutParams.WRAP_CONTENT
    private int layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private String TAG;
    private AdSettings settings = null;


    public BrowserDialog(final AdSettings aSettings) {
        settings = aSettings;
    }

    /**
     * Reads an image from the app assets. An IOException while opening is caught and gives null,
     * so the button has no image. An IOException from close() is thrown to the caller.
     */
    private static Bitmap loadAsset(final Context context, final String filename) throws IOException {
        Bitmap result = null;
        InputStream imageStream = null;

        new StringBuilder("getBitmap : filename is ").append(filename);

        try {
            result = BitmapFactory.decodeStream(imageStream = context.getResources().getAssets().open(filename));
        } catch (IOException e) {
            new StringBuilder("getBitmap : IOException is ").append(e);
        } finally {
            if (imageStream != null) {
                imageStream.close();
            }
        }

        return result;
    }

    /**
     * Width 0 with weight 1 splits the bottom bar equally, so each of the four buttons gets a
     * quarter of its width.
     */
    private LinearLayout.LayoutParams buttonLayoutParams() {
        return new LinearLayout.LayoutParams(0,
                this.layoutHeight, 1.0f);
    }

    public static void setCanShowDialog(final boolean aBool) {
        canShowDialog = true;
    }

    /**
     * Called after each click and by DialogWebViewClient when a page finishes, so the button
     * follows the WebView history; a dialog must already have been built, or webView is null.
     */
    final void updateBackButton() {
        if (this.webView.canGoBack()) {
            this.backButton.setEnabled(true);
        } else {
            this.backButton.setEnabled(false);
        }
    }

    /**
     * Builds the same layout as the dialog branch of shouldOverrideUrlLoading, loads url into it,
     * shows it, and then clears canShowDialog.
     */
    private void showDialog(final Context aContext, final String url) {
        new StringBuilder("showDialog : url is ").append(url);

        this.dialog = new Dialog(aContext);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setOnCancelListener(this);

        final LinearLayout mainLayout = new LinearLayout(aContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout topLine = new LinearLayout(aContext);
        topLine.setOrientation(LinearLayout.HORIZONTAL);

        final LinearLayout bottomLine = new LinearLayout(aContext);
        bottomLine.setOrientation(LinearLayout.HORIZONTAL);

        this.webView = new WebView(aContext);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new DialogWebViewClient(this));
        final LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        this.doneButton = new Button(aContext);
        this.doneButton.setOnClickListener(this);

        if (Locale.JAPAN.equals(Locale.getDefault())) {
            this.doneButton.setText("閉じる");
        } else {
            this.doneButton.setText("Done");
        }

        topLine.addView(this.doneButton);

        this.browserButton = new ImageButton(aContext);
        this.browserButton.setOnClickListener(this);
        this.backButton = new ImageButton(aContext);
        this.backButton.setOnClickListener(this);
        this.forwardButton = new ImageButton(aContext);
        this.forwardButton.setOnClickListener(this);
        this.reloadButton = new ImageButton(aContext);
        this.reloadButton.setOnClickListener(this);

        try {
            this.reloadButton.setImageBitmap(loadAsset(aContext, "reload.png"));
            this.forwardButton.setImageBitmap(loadAsset(aContext, "forward.png"));
            this.backButton.setImageBitmap(loadAsset(aContext, "back.png"));
            this.browserButton.setImageBitmap(loadAsset(aContext, "browser.png"));
        } catch (IOException e) {
            new StringBuilder("showDialog : IOException is ").append(e);
        }

        bottomLine.addView(this.backButton, buttonLayoutParams());
        bottomLine.addView(this.forwardButton, buttonLayoutParams());
        bottomLine.addView(this.reloadButton, buttonLayoutParams());
        bottomLine.addView(this.browserButton, buttonLayoutParams());
        mainLayout.addView(topLine);
        mainLayout.addView(this.webView, webViewLayoutParams);
        mainLayout.addView(bottomLine);

        this.dialog.setContentView(mainLayout);

        this.webView.loadUrl(url);
        this.webView.setPictureListener(new WebViewFullHeightListener());

        this.dialog.show();

        canShowDialog = false;
    }

    final void updateForwardButton() {
        if (this.webView.canGoForward()) {
            this.forwardButton.setEnabled(true);
        } else {
            this.forwardButton.setEnabled(false);
        }
    }

    @Override
    public final void onClick(final View v) {
        new StringBuilder("onClick : view is ").append(v);

        // Done sets the flag before dismissing because dismiss() does not call the cancel
        // listener; without this line no later dialog could open.
        if (v == this.doneButton) {
            canShowDialog = true;
            this.dialog.dismiss();
        } else if (v == this.backButton) {
            this.webView.goBack();
        } else if (v == this.forwardButton) {
            this.webView.goForward();
        } else if (v == this.reloadButton) {
            this.webView.reload();
        } else if (v == this.browserButton) {
            // Dismisses without setting canShowDialog, so dialogs stay blocked until something
            // else sets it, such as BelvevoAdnetView becoming visible again.
            BelvevoAdnetView.browserOpened = true;
            this.dialog.dismiss();

            // Opens the page the dialog is showing now, not the URL it started with.
            final Uri uri = Uri.parse(this.webView.getUrl());
            // ブラウザの起動
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // flagの追加
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 遷移
            v.getContext().startActivity(intent);
        }

        // Runs for every click, including done, and reads the enabled state fresh from the WebView
        // history.
        updateBackButton();
        updateForwardButton();
    }

    /** The back key or a touch outside closed the dialog: let the next tap open it again. */
    @Override
    public final void onCancel(final DialogInterface aDialog) {
        canShowDialog = true;
    }

    @Override
    public final void onPageFinished(final WebView aView, final String url) {
        new StringBuilder("onPageFinished : url is ").append(url);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap aBitmap) {
        new StringBuilder("onPageStarted : url is ").append(url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        String resultUrl = url;

        new StringBuilder("shouldOverrideUrlLoading : url is ").append(resultUrl);

        // Every did=1 becomes did=<device key>, e.g. x?did=1 with key k becomes x?did=k.
        // replaceAll reads the placeholder as a regex, which here matches literally. Without a key
        // the URL is used unchanged.
        if (resultUrl.indexOf("did=1") >= 0) {
            final String uuid = AdnetUtils.getDeviceKey(view.getContext());
            if (uuid != null) {
                resultUrl = resultUrl.replaceAll("did=1", "did=" + uuid);
            }
        }

        if (this.settings != null
                && (this.settings.getBrowser() == 1
                || resultUrl.indexOf("&br=1") >= 0
                || resultUrl.indexOf("?br=1") >= 0
                || resultUrl.indexOf("market://") >= 0)) {

            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the WebView's context is
            // not an activity.
            final Uri uri = Uri.parse(resultUrl);
            // ブラウザの起動
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // flagの追加
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 遷移
            view.getContext().startActivity(intent);


        } else {

            // While a dialog is open the load is dropped, but true is still returned, so the
            // calling WebView does not navigate either.
            if (canShowDialog) {
                final Context context = view.getContext();

                new StringBuilder("showDialog : url is ").append(resultUrl);

                this.dialog = new Dialog(context);
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setOnCancelListener(this);

                final LinearLayout mainLayout = new LinearLayout(context);
                mainLayout.setOrientation(LinearLayout.VERTICAL);

                final LinearLayout topLine = new LinearLayout(context);
                topLine.setOrientation(LinearLayout.HORIZONTAL);

                final LinearLayout bottomLine = new LinearLayout(context);
                bottomLine.setOrientation(LinearLayout.HORIZONTAL);

                // The dialog's WebView gets its own DialogWebViewClient, so links followed inside
                // the dialog load there instead of coming back here and opening another dialog.
                this.webView = new WebView(context);
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.setWebViewClient(new DialogWebViewClient(this));
                final LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                this.doneButton = new Button(context);
                this.doneButton.setOnClickListener(this);

                // Only the exact ja_JP default locale gets the Japanese label; a bare ja locale
                // falls back to Done.
                if (Locale.JAPAN.equals(Locale.getDefault())) {
                    this.doneButton.setText("閉じる");
                } else {
                    this.doneButton.setText("Done");
                }

                topLine.addView(this.doneButton);

                this.browserButton = new ImageButton(context);
                this.browserButton.setOnClickListener(this);
                this.backButton = new ImageButton(context);
                this.backButton.setOnClickListener(this);
                this.forwardButton = new ImageButton(context);
                this.forwardButton.setOnClickListener(this);
                this.reloadButton = new ImageButton(context);
                this.reloadButton.setOnClickListener(this);

                try {
                    this.reloadButton.setImageBitmap(loadAsset(context, "reload.png"));
                    this.forwardButton.setImageBitmap(loadAsset(context, "forward.png"));
                    this.backButton.setImageBitmap(loadAsset(context, "back.png"));
                    this.browserButton.setImageBitmap(loadAsset(context, "browser.png"));
                } catch (IOException e) {
                    new StringBuilder("showDialog : IOException is ").append(e);
                }

                // Back, forward, reload and browser are added in that order, left to right, each
                // with an equal-weight slot.
                bottomLine.addView(this.backButton, buttonLayoutParams());
                bottomLine.addView(this.forwardButton, buttonLayoutParams());
                bottomLine.addView(this.reloadButton, buttonLayoutParams());
                bottomLine.addView(this.browserButton, buttonLayoutParams());
                mainLayout.addView(topLine);
                // Weight 1 lets the WebView take the height left between the top and bottom button
                // rows.
                mainLayout.addView(this.webView, webViewLayoutParams);
                mainLayout.addView(bottomLine);

                this.dialog.setContentView(mainLayout);

                this.webView.loadUrl(resultUrl);
                this.webView.setPictureListener(new WebViewFullHeightListener());

                this.dialog.show();

                // Cleared only after show(), so this client ignores later loads until done,
                // cancel, a market link or the host view sets the flag again.
                canShowDialog = false;
            }

        }

        // In every branch the calling WebView is kept from loading the URL itself.
        return true;
    }
}
