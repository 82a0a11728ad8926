package net.belvevo.belvevoAdnet.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogWebViewClient extends WebViewClient {
    private BrowserDialog owner;

    DialogWebViewClient(final BrowserDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onPageFinished(final WebView aView, final String aUrl) {
        new StringBuilder("CallbackChild : onPageFinished : url is ").append(aUrl);
        this.owner.updateBackButton();
        this.owner.updateForwardButton();

    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String aUrl) {
        new StringBuilder("shouldOverrideUrlLoading : url is ").append(aUrl);
        if ((aUrl != null) && aUrl.startsWith("market://")) {
            //market:のURLは外部で開いてダイアログを閉じる

            final Uri uri = Uri.parse(aUrl);
            // ブラウザの起動
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // flagの追加
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 遷移
            view.getContext().startActivity(intent);

            // Reset before dismissing because dismiss() does not fire the owner's cancel listener,
            // which would otherwise allow the next dialog.
            BrowserDialog.setCanShowDialog(true);

            this.owner.dialog.dismiss();
        } else {
            view.loadUrl(aUrl);
        }

        return true;
    }
}
