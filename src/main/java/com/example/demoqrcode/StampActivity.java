/*
 * Shows the stamp page in a WebView and handles the result of a scan. onCreate registers the
 * static WebView in MainActivity.listWebview, sets up the header and a CalnenoWebViewClient, and
 * loads the stamp URL built from the shop id and device user. When a result comes back,
 * onActivityResult posts the scanned key to the stamp API and hides the WebView while the call
 * runs. It shows any server message in a dialog whose OK button reloads the stamp page. Back steps
 * through the WebView history, and when there is none the portal app switches to tab 0.
 */
package com.example.demoqrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.DLog;
import com.example.utils.MultipleScreen;
import com.example.utils.CalnenoWebViewClient;
import com.example.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import calneno.qr.APICallBack;
import calneno.qr.APIUtils;

public class StampActivity extends BaseActivity {
    /**
     * Request code for the scanner. onActivityResult never compares requestCode, so any OK result
     * is treated as a scan.
     */
    public final static int ZBAR_SCANNER_REQUEST = 0;
    public ImageView imgHeaderReload;
    /**
     * Static, so the API callbacks reach the same view. Each run of onCreate replaces it.
     */
    public static WebView wvStamp;
    private TextView tvHeaderTitle;
    private String mUrlActivity;
    /**
     * Rebuilt after every OK scan result. The dialog's OK button compares it with the current page
     * to choose between a reload and a fresh load.
     */
    private String urlAfterScannerQR = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by resource name through Utils.getIDFromResource
        // rather than through R constants.
        setContentView(Utils.getIDFromResource(this, "activity_stamp", "layout"));
        int idWebviewStamp = Utils.getIDFromResource(this, "webview_stamp", "id");
        int idStampHeader = Utils.getIDFromResource(this, "rl_header_content", "id");
        int idStampHeaderTitle = Utils.getIDFromResource(this, "tv_header_title", "id");
        int idStampImgOpen = Utils.getIDFromResource(this, "imgview_header_open", "id");
        int idStampImgReload = Utils.getIDFromResource(this, "img_header_reload", "id");
        wvStamp = (WebView) findViewById(idWebviewStamp);
        // List.add(index, element) inserts at position 2 and shifts any later entries. It throws
        // unless the list already holds at least two entries.
        MainActivity.listWebview.add(2, wvStamp);
        rlHeaderContent = (RelativeLayout) findViewById(idStampHeader);
        MainActivity.getMainActivity().setHeaderColor(rlHeaderContent);
        tvHeaderTitle = (TextView) findViewById(idStampHeaderTitle);
        tvHeaderTitle.setText("");
        View imgOpen = findViewById(idStampImgOpen);
        imgOpen.setVisibility(View.GONE);
        imgHeaderReload = (ImageView) findViewById(idStampImgReload);
        WebSettings settings = wvStamp.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // This plain client is replaced a few lines below, so only the CalnenoWebViewClient takes
        // effect.
        wvStamp.setWebViewClient(new WebViewClient());
        // The client is given the title view and the reload icon, and it replaces the plain client
        // set just above.
        CalnenoWebViewClient webViewClient = new CalnenoWebViewClient(this, wvStamp);
        webViewClient.setHeaderTitle(tvHeaderTitle);
        webViewClient.setImgReload(imgHeaderReload);
        wvStamp.setWebViewClient(webViewClient);
        // The first load always uses Utils.SHOP_ID. For example, SHOP_ID "12" and IMEI "abc" give
        // URL_STAM_POST + "shop_id=12&user=abc".
        wvStamp.loadUrl(Utils.URL_STAM_POST + String.format("shop_id=%s&user=%s", Utils.SHOP_ID, Utils.mIMEI));
        MultipleScreen multipleScreen = new MultipleScreen(this);
        multipleScreen.reSizeViewPx(rlHeaderContent);
        multipleScreen.reSizeViewPx(imgHeaderReload);
        multipleScreen.resizeViewAndFont(tvHeaderTitle, 27);
        int idProgressLoading = Utils.getIDFromResource(this, "pb_loading", "id");
        View progressBarLoading = findViewById(idProgressLoading);
        multipleScreen.reSizeViewPx(progressBarLoading);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // On an OK result, data must be non-null and carry the scanned value under "resultOk".
        if (resultCode == Activity.RESULT_OK) {
            mUrlActivity = data.getStringExtra("resultOk");
            String shopID = "";
            // The portal app uses sWebShopID, so after a scan its page can differ from the one
            // loaded in onCreate.
            if (!Utils.isPortalApp()) {
                shopID = Utils.SHOP_ID;
            } else {
                shopID = Utils.sWebShopID;
            }
            String paramsPost = String.format("shop_id=%s&user=%s", shopID, Utils.mIMEI);
            // Kept in a field so the dialog's OK handler can compare it with the page the WebView
            // is showing.
            urlAfterScannerQR = Utils.URL_STAM_POST + paramsPost;
            DLog.e("-----", "wvStamp PA: " + paramsPost);
            HashMap<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("shop_id", shopID);
            mapParam.put("user", Utils.mIMEI);
            mapParam.put("device_id", Utils.REGISTRATION_ID);
            // The scanned value goes out as "key", together with the shop, the user and the push
            // registration id.
            mapParam.put("key", mUrlActivity);
            APIUtils.LoadJSON(StampActivity.this, mapParam, Utils.URL_GET_STAMP, new APICallBack() {
                @Override
                public void uiStart() {
                    // The WebView is hidden while the request runs and shown again in uiEnd.
                    wvStamp.setVisibility(View.GONE);
                }

                @Override
                public void uiEnd() {
                    wvStamp.setVisibility(View.VISIBLE);
                }

                @Override
                public void success(String response, int statusCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        DLog.e("---------JSON ", jsonObject.toString(5));
                        if (jsonObject.has("message")) {
                            final String msgDlg = jsonObject.getString("message");
                            // Only messages longer than one character are shown. A response with
                            // no "message" field, or a short one, leaves the page as it is.
                            if (msgDlg.length() > 1) {
                                // The dialog is posted with runOnUiThread, so it is built on the
                                // main thread whichever thread calls success.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(StampActivity.this);
                                        builder.setMessage(msgDlg);
                                        // Not cancelable, so the user has to press OK, and that
                                        // press refreshes the page.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {
                                                        DLog.e("-----", "wvStamp FULL:" + urlAfterScannerQR);
                                                        // If the WebView is already on the post-scan URL it
                                                        // is reloaded, otherwise that URL is loaded.
                                                        if (wvStamp.getUrl().equals(urlAfterScannerQR)) {
                                                            wvStamp.reload();
                                                        } else {
                                                            wvStamp.loadUrl(urlAfterScannerQR);
                                                        }
                                                    }
                                                });

                                        builder.create().show();
                                    }
                                });
                            }

                        }


                    } catch (Exception e) {
                        // A parse failure goes to fail(), which toasts the fail string.
                        fail(response);
                    }
                }

                @Override
                public void fail(String response) {
                    // This is a string resource id, and Toast.makeText resolves it to the text.
                    final int msgFail = Utils.getIDFromResource(StampActivity.this, "dlg_fail_stamp", "string");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StampActivity.this, msgFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
            String error = data.getStringExtra("resultFail");
            if (!TextUtils.isEmpty(error)) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (wvStamp.canGoBack()) {
            wvStamp.goBack();
        } else if (Utils.isPortalApp()) {
            MainActivity.mMyTabHost.setCurrentTab(0);
        }
    }
}
