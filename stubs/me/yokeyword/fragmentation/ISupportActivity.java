// Small replacement for the Fragmentation library's API used by this app.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    FragmentAnimator onCreateFragmentAnimator();

    void onBackPressedSupport();
}
