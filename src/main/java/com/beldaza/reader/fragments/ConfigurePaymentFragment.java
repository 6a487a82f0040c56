/*
 * Shows a WebView that POSTs the given parameters to the shop's payment-method gateway and reports
 * the outcome to a PaymentResultListener host. onCreate reads the arguments set by newInstance,
 * and onAttach stores the activity and finds the listener. onCreateView then builds the gateway
 * URL from the activity and posts the parameters. PaymentWebViewClient watches the pages the
 * WebView navigates to and calls resultListener with the book, and onDetach clears the listener so
 * later navigations report nothing.
 */
package com.beldaza.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldaza.reader.LayoutIds;
import com.beldaza.reader.StringIds;
import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.FragmentParentFinder;

/**
 * Fragment used to configure the payment method.
 */
public class ConfigurePaymentFragment extends Fragment {

    private AppCompatActivity activity;
    private WebView webView;
    private String postParams;
    /**
     * Package-visible so PaymentWebViewClient can pass it along with each result.
     */
    Book book;
    /**
     * Found in onAttach and cleared in onDetach; PaymentWebViewClient checks it for null before
     * each call.
     */
    PaymentResultListener resultListener;

    public static ConfigurePaymentFragment newInstance(String postParams, Book book) {
        ConfigurePaymentFragment fragment = new ConfigurePaymentFragment();

        Bundle args = new Bundle();
        args.putString("postParams", postParams);
        args.putParcelable("book", book);

        fragment.setArguments(args);

        return fragment;
    }

    public ConfigurePaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.postParams = getArguments().getString("postParams");
            this.book = getArguments().getParcelable("book");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen(activity, ShopConfig.getInstance(activity), StringIds.analytics_screen_credit_card_configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_store_configure_payment, container, false);

        PaymentWebViewClient webViewClient = new PaymentWebViewClient(this);

        webView = (WebView) view.findViewById(ViewIds.fragment_store_configure_payment_web_view);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        String web_url = com.beldaza.reader.core.util.ShopConfig.getShopUrl(activity) + "/adyen.gateway/add";
        // postUrl sends postParams as the request body, encoded with the platform default charset;
        // onCreate must already have read them from the arguments, and onAttach must have set the
        // activity used for the URL.
        webView.postUrl(web_url, postParams.getBytes());
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        resultListener = FragmentParentFinder.findHost(this, PaymentResultListener.class);
        if (resultListener == null) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        resultListener = null;
    }
}
