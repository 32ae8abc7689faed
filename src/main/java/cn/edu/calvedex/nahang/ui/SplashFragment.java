/*
 * Shows the retry view for a failed configuration fetch and passes the retry on to the hosting
 * activity. A click disables the button and shows the retrying text. The screen then waits until
 * the activity calls onSyncFailed, which restores the failure text and re-enables the button.
 */
package cn.edu.calvedex.nahang.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * Shown on the splash screen when the configuration cannot be fetched, with a button to try again.
 */
public class SplashFragment extends Fragment {
    private TextView messageView;
    private Button retryButton;

    /**
     * The hosting activity must implement this. The click handler casts getActivity() to it, so
     * any other host throws ClassCastException on the first click.
     */
    public interface OnFragmentInteractionListener {
        void onReSyncAct();
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_splash, container, false);
        messageView = (TextView) view.findViewById(R.id.rce_sync_failed_message);
        retryButton = (Button) view.findViewById(R.id.rce_sync_retry);
        retryButton.setOnClickListener(v -> {
            // The button is disabled before the activity is called, so a second tap cannot start
            // another retry while one is running.
            retryButton.setEnabled(false);
            messageView.setText(R.string.rce_sync_config_retrying);
            ((OnFragmentInteractionListener) getActivity()).onReSyncAct();
        });
        return view;
    }

    /**
     * A retry failed too.
     */
    public void onSyncFailed() {
        // messageView is null until onCreateView has run, so a failure reported earlier is
        // ignored. retryButton is set in the same step, so checking one field covers both.
        if (messageView != null) {
            messageView.setText(R.string.rce_sync_config_failed);
            retryButton.setEnabled(true);
        }
    }
}
