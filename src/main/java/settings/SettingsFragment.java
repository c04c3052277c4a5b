package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.preference.VPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;

public class SettingsFragment extends PreferenceFragmentCompat {
  private boolean mIsSplit;

  /** Card styling of the preferences inflated after this call (VPreference reads it). */
  public void setCardStyle(boolean cardStyle) {
    VPreference.isCardStyle = cardStyle;
  }

  /** Whether the screen is shown split in two panes (tablets). */
  public void setIsSplit(boolean isSplit) {
    mIsSplit = isSplit;
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    int styleRes;
    // ROM 15 and later use card styling and the torviria3 preference XML. Tablets on those ROMs
    // also get the split layout.
    if (DeviceUtils.isRomVersionAtLeast15()) {
      setCardStyle(true);
      if (DeviceUtils.isTablet()) {
        setIsSplit(true);
      }
      styleRes = R.xml.preferences_torviria3;
    } else {
      styleRes = R.xml.preferences;
    }
    setPreferencesFromResource(styleRes, rootKey);
  }

  @NonNull
  @Override
  public RecyclerView onCreateRecyclerView(
      @NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent,
      @Nullable Bundle savedInstanceState) {
    // The cast requires the layout root to be a VRecyclerView, otherwise this throws
    // ClassCastException.
    RecyclerView recyclerView =
        (VRecyclerView) inflater.inflate(R.layout.preference_recyclerview, parent, false);
    // This replaces the default list creation, so the layout manager and accessibility delegate
    // must be set here.
    recyclerView.setLayoutManager(onCreateLayoutManager());
    recyclerView.setAccessibilityDelegateCompat(
        new PreferenceRecyclerViewAccessibilityDelegate(recyclerView));
    return recyclerView;
  }
}
