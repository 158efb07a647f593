// Small replacement for the Fragmentation library's API used by this app: a plain holder;
// no fragment animations are run.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
