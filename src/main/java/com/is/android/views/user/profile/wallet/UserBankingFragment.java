/*
 * Shows the signed-in user's wallet balance and transaction list, with actions to top up the
 * wallet or pay out to a bank account, all through asynchronous calls on
 * Contents.get().getUserService(). onCreateView binds the views and click handlers once. onResume
 * calls refresh, which hides both panels, shows the spinner and starts fetchWallet and
 * fetchPayments side by side. The result of fetchWallet decides which panel appears: showWallet
 * for an existing wallet, or showCreateWallet on HTTP 404. Creating a wallet ends by calling
 * refresh again, so the new wallet is reloaded from the server rather than built locally.
 */
package com.is.android.views.user.profile.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.BankAccount;
import com.is.android.model.Transaction;
import com.is.android.model.Transfer;
import com.is.android.model.User;
import com.is.android.model.Wallet;
import com.is.android.model.WalletTransfer;
import com.is.android.tools.Tools;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserBankingFragment extends Fragment {

    /**
     * Amounts passed unchanged into Transfer by the top-up buttons bound in onCreateView: 1000 for
     * transferFund10, 2000 for transferFund20 and 5000 for transferFund50.
     */
    private static final int TEN_EUROS = 1000;

    private static final int FIFTY_EUROS = 5000;

    private static final int TWENTY_EUROS = 2000;

    /**
     * Shows wallet.amount as formatted by centsToEuros.
     */
    private TextView creditedFund;

    /**
     * Shows freeAmount through the user_banking_free string, and is made INVISIBLE when freeAmount
     * is zero.
     */
    private TextView creditedFreeFund;

    /**
     * Cleared and refilled with one row per transaction on each successful fetchPayments.
     */
    private LinearLayout paymentsList;

    private AppCompatButton createWalletButton;

    /**
     * Offered when the wallet lookup returns HTTP 404. After showWallet or showCreateWallet runs,
     * exactly one of walletView and createWallet is visible.
     */
    private View createWallet;

    private View progressBar;

    private View rootView;

    private View walletView;

    /**
     * Refund section, which showWallet shows only when the non-free part of the balance is
     * positive.
     */
    private View refundLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_banking_fragment, container, false);

        walletView = rootView.findViewById(R.id.walletView);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Starts visible because the wallet data only arrives after refresh runs in onResume.
        progressBar.setVisibility(View.VISIBLE);

        creditedFund = (TextView) rootView.findViewById(R.id.creditedFund);
        creditedFreeFund = (TextView) rootView.findViewById(R.id.creditedFreeFund);

        refundLayout = rootView.findViewById(R.id.refund);

        createWallet = rootView.findViewById(R.id.createWallet);
        createWalletButton = (AppCompatButton) rootView.findViewById(R.id.createWalletButton);
        createWalletButton.setSupportBackgroundTintList(ColorStateList.valueOf(Tools.color(R.color.networkPrimaryColor)));
        paymentsList = (LinearLayout) rootView.findViewById(R.id.transactions);

        // The three top-up listeners capture the user read here and keep using this object. The
        // bank-transfer listener reads the stored user at click time instead.
        User user = Contents.get().getUserManager().getUser();
        transferFundOnClick((AppCompatButton) rootView.findViewById(R.id.transferFund10), user, TEN_EUROS);
        transferFundOnClick((AppCompatButton) rootView.findViewById(R.id.transferFund20), user, TWENTY_EUROS);
        transferFundOnClick((AppCompatButton) rootView.findViewById(R.id.transferFund50), user, FIFTY_EUROS);
        transferToBankOnClick((AppCompatButton) rootView.findViewById(R.id.transferButton));

        // The section titles take the same network primary colour that tints the buttons.
        int primary =Tools.color(R.color.networkPrimaryColor);
        ((TextView)rootView.findViewById(R.id.titleCredit)).setTextColor(primary);
        ((TextView)rootView.findViewById(R.id.titleTransfer)).setTextColor(primary);
        ((TextView)rootView.findViewById(R.id.titleTransactions)).setTextColor(primary);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from TransferFundWebView after a top-up, so
        // the balance and transactions are reloaded each time.
        refresh();
    }

    private void refresh() {
        // Hiding both panels first means only the spinner shows until the callback of fetchWallet
        // picks a panel.
        progressBar.setVisibility(View.VISIBLE);
        walletView.setVisibility(View.GONE);
        createWallet.setVisibility(View.GONE);

        User user = Contents.get().getUserManager().getUser();
        // The two requests are independent and may finish in either order. Each callback updates
        // only its own views.
        fetchWallet(user);
        fetchPayments(user);
    }

    /**
     * Tints the button. On click, it asks the server to credit the wallet of user with amount and
     * opens the redirectUrl from the response in TransferFundWebView under the extra key "url".
     */
    private void transferFundOnClick(AppCompatButton button, final User user, final int amount) {
        button.setSupportBackgroundTintList(ColorStateList.valueOf(Tools.color(R.color.networkPrimaryColor)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indeterminate dialog with an empty title. Each callback dismisses it only while
                // the fragment is still added.
                final ProgressDialog dialog = ProgressDialog.show(getContext(), "", getText(R.string.preparing_transfer), true);
                Contents.get().getUserService().creditWallet(user.getEmail(), new Transfer(amount), new Callback<WalletTransfer>() {
                    @Override
                    public void success(WalletTransfer transfer, Response response) {
                        // isAdded guards getContext and startActivity, which need an attached
                        // fragment when the response arrives.
                        if (isAdded()) {
                            Intent openUrl = new Intent(getContext(), TransferFundWebView.class);
                            openUrl.putExtra("url", transfer.redirectUrl);
                            dialog.dismiss();
                            startActivity(openUrl);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            Tools.showSnack(rootView, R.string.error, Snackbar.LENGTH_SHORT);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the IBAN and BIC typed into the form, as a BankAccount, to transferFund for the user
     * stored at click time.
     */
    private void transferToBankOnClick(AppCompatButton transferButton) {
        transferButton.setSupportBackgroundTintList(ColorStateList.valueOf(Tools.color(R.color.networkPrimaryColor)));
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = Contents.get().getUserManager().getUser();

                final ProgressDialog dialog = ProgressDialog.show(getContext(), "", getText(R.string.preparing_transfer), true);
                // Both values are sent exactly as typed, including empty strings.
                String iban = ((EditText) rootView.findViewById(R.id.iban)).getText().toString();
                String bic = ((EditText) rootView.findViewById(R.id.bic)).getText().toString();
                Contents.get().getUserService().transferFund(user.getEmail(),
                        new BankAccount(iban, bic),
                        new Callback<Response>() {
                            // On success, the IBAN and BIC fields are emptied before the
                            // transfer_ok snack, so the form is blank for a new transfer.
                            @Override
                            public void success(Response result, Response response) {
                                ((EditText) rootView.findViewById(R.id.iban)).setText("");
                                ((EditText) rootView.findViewById(R.id.bic)).setText("");

                                Tools.showSnack(rootView, R.string.transfer_ok, Snackbar.LENGTH_LONG);
                                dialog.dismiss();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Tools.showSnack(rootView, R.string.transfer_error, Snackbar.LENGTH_SHORT);
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Loads the wallet for the email of user. Success hands it to showWallet, and failure is
     * settled by status code. Both branches do nothing once the fragment is detached, since they
     * touch views and resources.
     */
    private void fetchWallet(User user) {
        Contents.get().getUserService().getWallet(user.getEmail(), new Callback<Wallet>() {
            @Override
            public void success(Wallet wallet, Response response) {
                if (isAdded()) {
                    showWallet(wallet);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    // HTTP_NOT_FOUND means the user has no wallet yet, so creation is offered. Other
                    // errors only show a snack and leave the spinner as refresh set it.
                    if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                        showCreateWallet();
                    } else {
                        Tools.showSnack(getView(), R.string.error, Snackbar.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Shows the create-wallet panel and binds its button. Each call replaces the earlier click
     * listener, so repeated 404 results do not stack handlers.
     */
    private void showCreateWallet() {

        progressBar.setVisibility(View.GONE);
        walletView.setVisibility(View.GONE);
        createWallet.setVisibility(View.VISIBLE);
        createWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = Contents.get().getUserManager().getUser();
                // On success the spinner stays up, because refresh keeps it visible until the new
                // wallet loads.
                progressBar.setVisibility(View.VISIBLE);
                Contents.get().getUserService().createWallet(user.getEmail(), Tools.emptyBody(), new Callback<Wallet>() {
                    @Override
                    public void success(Wallet wallet, Response response) {
                        // The local user is marked as having a wallet and stored back through
                        // setUser before refresh fetches the new wallet and shows it.
                        user.setHasWallet(true);
                        Contents.get().getUserManager().setUser(user);
                        refresh();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // HTTP_BAD_REQUEST shows message_create_wallet_address instead of the generic
                        // error.
                        if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_BAD_REQUEST) {
                            Tools.showSnack(rootView, R.string.message_create_wallet_address, Snackbar.LENGTH_LONG);
                        } else {
                            Tools.showSnack(rootView, R.string.error, Snackbar.LENGTH_SHORT);
                        }
                        // INVISIBLE rather than GONE keeps the spinner's layout space, while the
                        // create panel and its listener stay in place for another attempt.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Loads the transaction list independently of the wallet. Success replaces the rows through
     * showPayments.
     */
    private void fetchPayments(User user) {

        Contents.get().getUserService().getTransactions(user.getEmail(), new Callback<List<Transaction>>() {
            @Override
            public void success(List<Transaction> transactions, Response response) {
                showPayments(transactions);
            }

            @Override
            public void failure(RetrofitError error) {
                // HTTP_NOT_FOUND means no transactions and is silent. An error without a response
                // (no network) is silent too.
                if (error.getResponse() != null && error.getResponse().getStatus() != HttpURLConnection.HTTP_NOT_FOUND) {
                    Tools.showSnack(rootView, R.string.error, Snackbar.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Rebuilds the list from scratch. Old rows are removed first, so repeated refreshes never
     * duplicate entries, and an empty list leaves the container empty. The method is skipped when
     * the fragment has no context.
     */
    private void showPayments(List<Transaction> transactions) {
        if (getContext() != null) {
            paymentsList.removeAllViews();
            for (Transaction transaction : transactions) {
                // Inflated with a null parent, so the row root's layout_ attributes are not
                // applied before addView gives it default parameters.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_banking_payments, null);
                ((TextView) view.findViewById(R.id.text)).setText(transaction.label);
                paymentsList.addView(view);
            }
        }
    }

    /**
     * Fills the balance views, then shows walletView in place of the spinner and the create panel.
     */
    private void showWallet(Wallet wallet) {

        // A refund is offered only for money beyond the free part. For example, amount 1500 with
        // freeAmount 500 gives 1000 and shows refundLayout, while amount 500 with freeAmount 500
        // gives 0 and hides it.
        if (wallet.amount - wallet.freeAmount <= 0) {
            refundLayout.setVisibility(View.GONE);
        } else {
            refundLayout.setVisibility(View.VISIBLE);
        }
        creditedFund.setText(centsToEuros(wallet.amount));
        // INVISIBLE rather than GONE keeps the free-amount line's space in the layout.
        if (wallet.freeAmount == 0) {
            creditedFreeFund.setVisibility(View.INVISIBLE);
        } else {
            creditedFreeFund.setText(getString(R.string.user_banking_free, centsToEuros(wallet.freeAmount)));
            creditedFreeFund.setVisibility(View.VISIBLE);
        }

        progressBar.setVisibility(View.GONE);
        createWallet.setVisibility(View.GONE);
        walletView.setVisibility(View.VISIBLE);
    }

    /**
     * Formats an integer amount with the fixed currency code EUR through Tools.getPrice. Both the
     * balance and the free amount go through here.
     */
    private String centsToEuros(int amount) {
        return Tools.getPrice("EUR", amount);
    }
}
