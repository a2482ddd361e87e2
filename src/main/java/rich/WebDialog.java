/*
 * A dialog with a title bar above a WebView that loads the given url. Both are built on the first
 * show and reused afterwards. StyleProvider supplies the styling: status and navigation bar color,
 * light status bar icons, an optional inflated layout with a named view wired to BackListener, and
 * DOM storage. goBackOrDismiss steps back through page history before closing, and dismiss stops
 * any page load.
 */
package rich;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebDialog extends Dialog {
    public String title;
    public String url;

    /**
     * The theme goes to Dialog. title and url are used only when show first builds the views.
     */
    public WebDialog(Context context, int theme, String title, final String url) {
        super(context, theme);

        this.title = title;
        this.url = url;
    }

    public WebView webView;
    public LinearLayout contentLayout;

    @Override
    public void show() {
        // contentLayout doubles as the built-once flag. requestWindowFeature must run before
        // setContentView, so the window setup stays inside this first-build branch.
        if (contentLayout == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

            /**
             * 设置沉浸式状态栏
             */
            DialogStyle style = StyleProvider.get(getContext()).getStyle();
            // With a statusBarColor of 0, the bar flags and colors are left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && style.statusBarColor != 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(style.statusBarColor);
                getWindow().setNavigationBarColor(style.statusBarColor);
            }

            // On API 23 and later, these calls replace the decor's system UI flags outright; the
            // else branch resets them to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (style.isLightStatusBar()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }

            // Any failure building the title is printed, including the NotFoundException for an
            // unknown titleViewName. The content layout is still set, then without a title view.
            try {
                contentLayout = new LinearLayout(getContext());
                contentLayout.setOrientation(LinearLayout.VERTICAL);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentLayout.setLayoutParams(params);

                String title = this.title;
                int layoutId = style.layoutId;

                /**
                 * 窗口默认的标题
                 */
                if (TextUtils.isEmpty(title)) {
                    // An empty title falls back to DialogStrings.titles at the style's index,
                    // which must be within that array's range.
                    int defaultTitleIndex = style.defaultTitleIndex;
                    title = DialogStrings.titles[defaultTitleIndex];
                }

                View titleView;
                // A layoutId of -1 selects the built-in title view with a CloseListener. Any other
                // id is inflated and handed to DialogViews.
                if (layoutId != -1) {
                    View containerView = getLayoutInflater().inflate(layoutId, contentLayout, false);
                    titleView = DialogViews.create(getContext(), containerView, 1118481, 0, title, null);

                    String titleViewName = style.titleViewName;
                    if (!TextUtils.isEmpty(titleViewName)) {
                        Context context = getContext();
                        // 根据名字取控件id
                        int identifier = context.getResources().getIdentifier(titleViewName, "id", context.getPackageName());
                        if (identifier != 0) {
                            // 根据控件id，取对应的view
                            View viewById = titleView.findViewById(identifier);
                            // If the id exists but the title view does not contain it, no listener
                            // is attached.
                            if (viewById != null) {
                                viewById.setOnClickListener(new BackListener(this));
                            }
                        } else {
                            // 如果用户配置的View名字不存在，那么抛异常
                            throw new Resources.NotFoundException(titleViewName);
                        }
                    }
                } else titleView = DialogViews.create(getContext(), null, 1118481
                        , 2236962, title, new CloseListener(this));

                contentLayout.addView(titleView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setContentView(contentLayout);
        }

        // Built once, after contentLayout, because it is added to that layout; the style is
        // fetched again here.
        if (webView == null) {
            DialogStyle style = StyleProvider.get(getContext()).getStyle();
            webView = new WebView(getContext());

            WebSettings settings = webView.getSettings();
            // File and content access are turned off, JavaScript is always on, and DOM storage
            // follows the style.
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setSavePassword(false);

            settings.setDomStorageEnabled(style.domStorageEnabled);
            settings.setJavaScriptEnabled(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(webView, params);

            if (Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }

        super.show();
    }

    /**
     * Must not be called before show, since webView is null until then.
     */
    public void goBackOrDismiss() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // stopLoading halts the current page, but the WebView and its history are kept. A later
        // show reuses them without reloading the url.
        super.dismiss();
        if (webView != null) {
            webView.stopLoading();
        }
    }
}
