package cn.com.norbelix.NorbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.solvinex.framework.magicindicator.MagicIndicator;
import com.solvinex.framework.magicindicator.TabBar;
import com.solvinex.framework.utils.glide.CropCircleTransformation;
import com.solvinex.framework.widget.AutofitRecycleViewAdapter;
import com.solvinex.framework.widget.AutofitRecyclerView;
import com.solvinex.framework.widget.NoticeWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Field initialisers run in order, so the server is started and its address is put in the
     * system property before the activity below is built.
     */
    private final Server server = TestApp.server();
    /**
     * setup() takes the activity through create, start and resume, so it has a window whose decor
     * view TestApp.texts walks.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tabBarTitlesFollowThePagerAndUpdate() {
        MagicIndicator indicator = new MagicIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        // Three bare pages are enough for three tabs; instantiateItem adds each page to the
        // container and returns that same view, so the identity check in isViewFromObject matches
        // it.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A width of -1 is MATCH_PARENT; the fixed heights of 100 and 400 px give both views a
        // real size once layout runs.
        root.addView(indicator, -1, 100);
        root.addView(pager, -1, 400);
        activity.setContentView(root);
        List<String> clicks = new ArrayList<>();
        TabBar bar = new TabBar(activity).setMagicIndicator(indicator).setViewPager(pager);
        bar.setOnItemClickListener((position, title) -> clicks.add(position + " " + title));
        bar.setTabsArray(new String[]{"全部", "钢琴", "乐理"});
        // The titles only appear after the main looper runs the layout and the posted work that
        // setTabsArray sets off.
        idle();
        // texts joins the shown, non-blank TextView texts with " | " in depth-first order, so this
        // also checks the tab order.
        assertEquals("全部 | 钢琴 | 乐理", TestApp.texts(activity));

        // Index 2 is the third title, "乐理", so the pager must move to page 2.
        title(indicator, 2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Exactly one entry proves the listener fired once, with the position and the title.
        assertEquals("[2 乐理]", clicks.toString());
        // The selected title turns white, while an unselected one keeps color_764eb0.
        assertEquals(activity.getResources().getColor(R.color.white), title(indicator, 2).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.color_764eb0), title(indicator, 0).getCurrentTextColor());

        bar.update(Arrays.asList("一", "二"));
        idle();
        assertEquals("一 | 二", TestApp.texts(activity));
        // This is asserted without idle(), so a single-title update must take effect at once.
        bar.update(0, "壹");
        assertEquals("壹 | 二", TestApp.texts(activity));

        List<String> tabs = new ArrayList<>(Arrays.asList("钢琴", "乐理"));
        bar.setTabs(tabs);
        // Setting the same list twice must neither duplicate its tabs nor change the list itself,
        // which the next assertion checks.
        bar.setTabs(tabs);
        idle();
        assertEquals("[钢琴, 乐理]", tabs.toString());
        // Index 1 now refers to the list given to setTabs, so "乐理" becomes "视唱".
        bar.update(1, "视唱");
        assertEquals("钢琴 | 视唱", TestApp.texts(activity));
    }

    @Test
    public void noticeShowsItsTextAndCallsBackOnRefresh() {
        // The attribute set acts like XML and supplies noticeText, which becomes the first text
        // shown.
        NoticeWidget notice = new NoticeWidget(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.noticeText, "网络不给力").build());
        // The notice starts out GONE, and texts skips views that are not shown, so the next
        // assertion also proves that showNoticeByType makes the widget visible.
        notice.setVisibility(View.GONE);
        activity.setContentView(notice);
        int[] refreshed = {0};
        notice.setRefreshOnClickListener(() -> refreshed[0]++);
        notice.showNoticeByType(NoticeWidget.NOTICE_TYPE.NOTICE_TYPE_NET_ERROR);
        // "刷新" is the refresh button's own text, which is shown next to the notice text.
        assertEquals("网络不给力 | 刷新", TestApp.texts(activity));
        notice.setText("请检查网络");
        // setText must replace the shown message, and the refresh click must reach the listener
        // exactly once.
        notice.findViewById(R.id.btn_refresh).performClick();
        assertEquals("请检查网络 | 刷新", TestApp.texts(activity));
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void autofitGridFitsItsColumnsToItsWidth() {
        AutofitRecyclerView grid = new AutofitRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.columnWidth, "100px").build());
        AutofitRecycleViewAdapter<String> adapter = new AutofitRecycleViewAdapter<String>() {
            public String getItem(int position) {
                return getAutofitDatas().get(position);
            }

            public int getItemCount() {
                return getAutofitDatas().size();
            }

            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(getItem(position));
            }
        };
        // Null data becomes an empty list rather than null.
        adapter.setAutofitDatas(null);
        assertTrue(adapter.getAutofitDatas().isEmpty());
        adapter.setAutofitDatas(Arrays.asList("1", "2", "3", "4"));
        grid.setAdapter(adapter);
        // The grid is 350 px wide: 350 / 100 rounds down to 3 columns. Items 1 to 3 therefore
        // share the first row, with equal tops for children 0 and 2, and item 4 wraps to a lower
        // row.
        activity.setContentView(grid, new ViewGroup.LayoutParams(350, 1000));
        idle();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("1 | 2 | 3 | 4", TestApp.texts(activity));
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(0).getTop());
        int[] tapped = {-1};
        // A listener set after layout still receives clicks on views that are already bound, and
        // it gets the adapter position.
        adapter.setAutofitItemListener((view, position) -> tapped[0] = position);
        grid.getChildAt(2).performClick();
        assertEquals(2, tapped[0]);
    }

    @Test
    public void cropCircleCutsTheCentredSquareIntoAPooledBitmap() {
        // The pool is measured in bytes. A 300x300 ARGB_8888 bitmap takes 300*300*4 = 360,000
        // bytes, so it fits and stays pooled.
        LruBitmapPool pool = new LruBitmapPool(4_000_000);
        Bitmap pooled = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        pool.put(pooled);
        // For 400x300, the centred square is 300x300 (the shorter side). The pooled bitmap of that
        // size and config must be reused, which assertSame checks.
        Resource<Bitmap> wide = new CropCircleTransformation(pool).transform(activity,
                BitmapResource.obtain(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), pool), 400, 300);
        assertSame(pooled, wide.get());
        // For 200x500, the square is 200x200. The 300x300 bitmap has already been taken from the
        // pool, so the output is a fresh bitmap of the square's size.
        Bitmap tall = new CropCircleTransformation(pool).transform(activity,
                BitmapResource.obtain(Bitmap.createBitmap(200, 500, Bitmap.Config.ARGB_8888), pool), 200, 500).get();
        assertEquals(200, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }

    private static TextView title(MagicIndicator indicator, int index) {
        // Walks the indicator's view nesting down to the row of title views. The helper breaks if
        // MagicIndicator's layout nesting changes.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        return (TextView) ((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    /**
     * Runs the tasks already queued on the main looper once, without the sleeping and timeout of
     * TestApp.waitFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
