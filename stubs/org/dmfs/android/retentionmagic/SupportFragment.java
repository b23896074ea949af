package org.dmfs.android.retentionmagic;

import android.support.v4.app.Fragment;

/**
 * Stand-in for retention-magic's support Fragment (not served here): a plain Fragment; fields
 * marked {@link org.dmfs.android.retentionmagic.annotations.Retain} are not saved.
 */
public abstract class SupportFragment extends Fragment {
}
