package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the AndroidX fragment that the tab pages extend, handing on to the platform's
 * android.app.Fragment: it bridges the platform's callbacks to the forms the pages override.
 */
public class Fragment extends android.app.Fragment {
    /** Set by a page's lifecycle override, as AndroidX's "called super" flag. */
    public boolean C;
    /** The host while attached, null otherwise. */
    public FragmentHostCallback s;

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public void onViewCreated(View view) {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        onViewCreated(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        s = new FragmentHostCallback(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        s = null;
    }

    /** Called when the page is destroyed. */
    public void u() {
        C = true;
    }

    /** Called when the page resumes. */
    public void y() {
        C = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        u();
    }

    @Override
    public final void onResume() {
        super.onResume();
        y();
    }

    /** The host's context; throws when the page is not attached. */
    public final Context F() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final void K(Intent intent) {
        startActivity(intent);
    }
}
