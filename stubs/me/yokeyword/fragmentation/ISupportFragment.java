// Small replacement for the Fragmentation library's API used by this app.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    void onLazyInitView(Bundle savedInstanceState);

    boolean onBackPressedSupport();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void start(ISupportFragment toFragment);

    void pop();
}
