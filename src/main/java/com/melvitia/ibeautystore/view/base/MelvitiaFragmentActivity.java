/*
 * Manages the activity's fragments as pages keyed by integer id and tracks which page is current.
 * registerTarget takes a FragmentPage, stores its fragment, shows it by replace or by add/show
 * with an optional hide, and makes it current. setCurrentId stamps the new fragment with the
 * outgoing id, so popBackStack can step currentId back after the fragment manager pops. Every
 * method shares the map and currentId, and releaseFragments nulls the map, so it must be the last
 * call that touches fragments.
 */
package com.melvitia.ibeautystore.view.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MelvitiaFragmentActivity extends MelvitiaActivity {
    private View rootView;
    /**
     * Keys are the page id turned into a string, so addFragment and getFragment both rely on that
     * conversion; adding a second fragment under an id replaces the first.
     */
    private Map<String, MelvitiaFragment> fragments = new HashMap<>();
    /**
     * Integer.MIN_VALUE means no current page; getCurrentFragment returns null for it.
     */
    private int currentId = Integer.MIN_VALUE;

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = this.getCurrentFragment();
        if (fragment != null) {
            fragment.onResume();
        }

    }

    public void addFragment(int id, MelvitiaFragment fragment) {
        this.fragments.put(id + "", fragment);
    }

    public void removeAllFragments() {
        // Each fragment is removed in its own transaction, and the entry is dropped through the
        // iterator so the key set can shrink while it is walked.
        Iterator<String> iterator = this.fragments.keySet().iterator();

        while (iterator.hasNext()) {
            String k = iterator.next();
            MelvitiaFragment fragment = this.fragments.get(k);
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            iterator.remove();
        }

    }

    public void registerTarget(FragmentPage page) {
        // A page without its own fragment reuses one registered earlier under its id; a page with
        // one stores it under that id first.
        MelvitiaFragment fragment = page.getFragment();
        if (fragment == null) {
            fragment = this.getFragment(page.getPageId());
        } else {
            this.addFragment(page.getPageId(), fragment);
        }

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Nothing is done when no fragment is found or it is already visible, so currentId and the
        // back stack stay as they were.
        if (fragment != null && !fragment.isVisible()) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (page.getArguments() != null) {
                // A registered fragment still on the back stack is active and takes no new Bundle.
                if (fragment.getArguments() == null) fragment.setArguments(page.getArguments());
                else fragment.getArguments().putAll(page.getArguments());
            }

            if (page.isAddToBackStack()) {
                fragmentTransaction.addToBackStack(page.getBackStackName());
            }
            fragment.setCallback(page.getCallback());
            if (page.getTarget() != null) {
                fragment.registerTarget(page.getTarget());
            }
            // Loading is only ever switched on here; a page that is not loading leaves the
            // fragment's flag as it was.
            if (page.isLoading()) {
                fragment.setLoading(page.isLoading());
            }

            // Mode 0 replaces whatever fills the container; any other mode keeps the existing
            // fragments and shows or adds this one, hiding the page named by hideId if it is
            // visible.
            if (page.getTransactionMode() == 0) {
                fragmentTransaction.replace(page.getContainerId(), fragment);
            } else {
                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(page.getContainerId(), fragment);
                }
                if (page.getHideId() != null) {
                    MelvitiaFragment oldf = getFragment(page.getHideId());
                    if (oldf != null && oldf.isVisible()) {
                        fragmentTransaction.hide(oldf);
                    }
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
            // The new fragment records the outgoing current id as its previous page id, which
            // popBackStack later restores.
            this.setCurrentId(page.getPageId());
        }
    }

    public void releaseFragments() {
        Iterator<String> iterator = this.fragments.keySet().iterator();

        // When called through clearAll the map is already empty, so this loop does nothing and
        // only the fields are nulled.
        while (iterator.hasNext()) {
            String k = iterator.next();
            MelvitiaFragment fragment = this.fragments.get(k);
            this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        this.fragments = null;
        this.rootView = null;
    }

    public void clearAll() {
        this.removeAllFragments();
        this.releaseFragments();
    }

    public boolean popBackStack() {
        boolean result;
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStackImmediate();
            if (this.getCurrentFragment() != null) {
                // The previous page id is the id that was current before this fragment was shown,
                // so currentId steps back one page.
                this.currentId = this.getCurrentFragment().getPreviousPageId();
            }

            if (this.getCurrentFragment() != null) {
                this.getCurrentFragment().onResume();
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public void resumeCurrentFragment() {
        // Requires a current page; when currentId is unset, getCurrentFragment returns null.
        this.getCurrentFragment().onResume();
    }

    public MelvitiaFragment getFragment(int id) {
        return this.fragments.get(id + "");
    }

    public View getRootView() {
        return rootView;
    }

    public void setRoot(View rootView) {
        this.rootView = rootView;
    }

    public int getCurrentId() {
        return currentId;
    }

    public void setCurrentId(int currentId) {
        // Example: with currentId 3, setCurrentId(5) stores 3 as page 5's previous id and then
        // makes 5 current; popping page 5 later sets currentId back to 3.
        if (this.getFragment(currentId) != null) {
            this.getFragment(currentId).setPreviousPageId(this.currentId);
        }

        this.currentId = currentId;
    }

    public MelvitiaFragment getCurrentFragment() {
        return this.getCurrentId() == Integer.MIN_VALUE ? null : this.getFragment(this.getCurrentId());
    }
}
