/*
 * Builds a fixed three-row home list: row 0 is a banner slider decoded from JSON cached in
 * PrefManager, row 1 is a horizontal list of tests from the ResponseHomeModel, and row 2 is a news
 * section whose links call back to the host. Each row's view type equals its position, so
 * onCreateViewHolder picks the layout from the position and onBindViewHolder casts the holder back
 * to the matching class. onCreateViewHolder sets context, prefHelper and gson, which
 * onBindViewHolder then dereferences with !!. A Timer thread drives the slider by posting a
 * Runnable to a Handler, and that Runnable shares currentPosition and bannerCount with the rest of
 * the adapter.
 */
package com.braviria.techiapplib.home.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.braviria.techiapplib.BannerAdapter
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.BannerData
import com.braviria.techiapplib.models.ReciveBanner
import com.braviria.techiapplib.models.homeModel.ResponseHomeModel
import com.braviria.techiapplib.models.homeModel.TestItem
import com.braviria.techiapplib.util.PrefManager
import java.util.Timer
import java.util.TimerTask

class HomeAdapter(
    private val homeModel: ResponseHomeModel,
    onClickTest: (testId: String) -> Unit,
    onClickCurrentAffairs: (id: String, type: String) -> Unit,
    onClickBanner: (currentPos: Int) -> Unit,
    onCurrentAffairsClickMore: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Constructor callbacks kept as public properties; the click handlers set up in
     * onBindViewHolder pass the clicked item's id or the banner position on to them.
     */
    val onClickTest: (id: String) -> Unit = onClickTest
    val onClickCurrentAffairs: (id: String, type: String) -> Unit = onClickCurrentAffairs
    val onClickBanner: (currentPos: Int) -> Unit = onClickBanner
    val onCurrentAffairsClickMore: () -> Unit = onCurrentAffairsClickMore

    /**
     * Null until the first onCreateViewHolder call, then replaced on every holder creation;
     * onBindViewHolder relies on a creation having come first.
     */
    private var context: Context? = null
    private var prefHelper: PrefManager? = null
    private var gson: Gson? = null

    // slider
    private var currentPosition = 0
    /**
     * Set only while binding row 0, and only when the decoded banner list is non-null; the advance
     * Runnable wraps around at this count.
     */
    var bannerCount = 0
        private set
    /**
     * Both in milliseconds, passed to Timer.schedule as the first wait and the repeat interval.
     */
    private val delay: Long = 5000
    private val period: Long = 5000
    private var timer: Timer? = null

    /**
     * The TimerTask runs on the Timer's own thread, so it does no view work itself and only hands
     * the Runnable to the Handler's looper.
     */
    private class SliderTask(private val handler: Handler, private val runnable: Runnable) : TimerTask() {
        override fun run() {
            handler.post(runnable)
        }
    }

    /**
     * The row count is fixed at three no matter what data arrived: positions 0, 1 and 2.
     */
    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Giving each position its own view type keeps RecyclerView from reusing one row's holder for
     * another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        context = parent.getContext()
        prefHelper = PrefManager(context)
        gson = Gson()
        // Type 0 gives the slider, 1 the test row, and 2 or 3 a news section; any other type falls
        // through to a single news item layout.
        if (viewType == 0) {
            return SliderViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.row_home_slider, parent, false)
            )
        } else if (viewType == 1) {
            return TestViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.row_home_test, parent, false)
            )
        } else if (viewType == 2) {
            return NewsSectionViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.row_home_news, parent, false)
            )
        } else if (viewType == 3) {
            return NewsSectionViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.row_home_news, parent, false)
            )
        }
        // Default case if none of the above conditions are met
        return NewsItemViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_news, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (position == 0) {
            run {
                val sliderViewHolder = holder as SliderViewHolder
                // slider data
                val homeSliderList = prefHelper!!.getOfflineHomeSliders()
                if (homeSliderList != null) {
                    // Gson maps the JSON onto ReciveBanner; a malformed string makes fromJson
                    // throw here.
                    val receivedBannerDetails = gson!!.fromJson(homeSliderList, ReciveBanner::class.java)
                    val bannerImageNames = receivedBannerDetails.getData()
                    if (bannerImageNames != null) {
                        bannerCount = bannerImageNames.size
                    }

                    // An empty or missing list hides only the ViewPager; the TabLayout keeps its
                    // own visibility.
                    if (bannerImageNames == null || bannerImageNames.isEmpty()) {
                        sliderViewHolder.getViewPager().setVisibility(View.GONE)
                    } else {
                        // With autoRefresh true, the tabs rebuild themselves whenever the pager's
                        // adapter changes, giving one tab per banner.
                        sliderViewHolder.getTabLayout().setupWithViewPager(sliderViewHolder.getViewPager(), true)

                        //init Adapter
                        val bannerAdapter = BannerAdapter(context, bannerImageNames as ArrayList<BannerData>, object : BannerAdapter.OnBannerClickListener {
                            override fun onBannerClick(currentPos: Int) {
                                onClickBanner(currentPos)
                            }
                        })
                        sliderViewHolder.getViewPager().setAdapter(bannerAdapter)

                        // The no-argument Handler binds to the looper of the thread that runs the
                        // bind, which is where the posted advances then run.
                        val handler = Handler()
                        val advance = Runnable {
                            // Wraps to the first banner after the last: with bannerCount 3 the
                            // sequence is 0, 1, 2, 0; with a single banner it stays at 0.
                            var newCurrentPosition = 0
                            if (currentPosition == bannerCount - 1) {
                                newCurrentPosition = 0
                            } else {
                                newCurrentPosition = currentPosition + 1
                            }
                            setCurrentPosition(newCurrentPosition)

                            // true asks the ViewPager for a smooth scroll to the new page.
                            sliderViewHolder.getViewPager().setCurrentItem(currentPosition, true)
                        }

                        //slider
                        timer?.cancel()
                        // currentPosition is not reset here, so after a rebind the slider carries
                        // on from the last page it reached.
                        timer = Timer()
                        // The first advance happens after 5000 ms, then one every 5000 ms. Each
                        // bind of row 0 replaces the Timer of the previous bind.
                        timer!!.schedule(SliderTask(handler, advance), delay, period)
                    }
                }
            }
        } else if (position == 1) {

            run {
                val testViewHolder = holder as TestViewHolder

                // When getTest() returns null, the inner list is left without a new adapter or
                // layout manager.
                if (homeModel.getTest() != null) {
                    // bind test data to recyclerview
                      val testItems= homeModel.getTest()

                        // A tapped test passes only its id on to onClickTest.
                        val testAdapter = TestAdapter(testItems, object : TestAdapter.OnTestItemClickListener {
                            override fun onTestItemClick(item: TestItem) {
                                onClickTest(item.getId())
                            }
                        })

                        // Horizontal and not reversed, so the tests scroll left to right in list
                        // order.
                        testViewHolder.getRecyclerView().setLayoutManager(
                            LinearLayoutManager(
                                context,
                                 LinearLayoutManager.HORIZONTAL, false
                            )
                        )

                        testViewHolder.getRecyclerView().adapter=testAdapter
                }
            }
        } else if (position == 2) {
            // The news row's links hand over to the host, which opens the current affairs.
            val newsViewHolder = holder as NewsSectionViewHolder
            newsViewHolder.itemView.findViewById<TextView>(ViewIds.tvSeeMore).setOnClickListener { onCurrentAffairsClickMore() }
            newsViewHolder.itemView.findViewById<TextView>(ViewIds.tvSeeAllSide).setOnClickListener { onCurrentAffairsClickMore() }
        }
    }

    /**
     * Row 1 holder; onBindViewHolder reaches its inner list through getRecyclerView.
     */
    inner class TestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(ViewIds.recycler_view_test)
        private val tvTitleFix: TextView = itemView.findViewById(ViewIds.tvTitleFix)
        // Accessor methods for the views
        fun getRecyclerView(): RecyclerView = recyclerView
    }

    /**
     * Row 0 holder: the pager shows the banners and the TabLayout acts as its page indicator.
     */
    inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val viewPager: ViewPager = itemView.findViewById(ViewIds.home_slider)
        private val tabLayout: TabLayout = itemView.findViewById(ViewIds.tab_layout)
        // Accessor methods for the views
        fun getViewPager(): ViewPager = viewPager
        fun getTabLayout(): TabLayout = tabLayout
    }

    /**
     * Row 2 holder; onBindViewHolder looks the two links up again from itemView to attach their
     * click handlers.
     */
    inner class NewsSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(ViewIds.recycler_view_test)
        private val tvTitleFix: TextView = itemView.findViewById(ViewIds.tvTitleFix)
        private val tvSeeMore: TextView = itemView.findViewById(ViewIds.tvSeeMore)
        private val tvSeeAllSide: TextView = itemView.findViewById(ViewIds.tvSeeAllSide)

    }
    /**
     * Created only for view types outside 0 to 3; its views are looked up when the holder is
     * built.
     */
    inner class NewsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(ViewIds.tvTitile)
        private val imageNews: ImageView = itemView.findViewById(ViewIds.imageNews)
        private val tvSource: TextView = itemView.findViewById(ViewIds.tvSource)
        private val tvDate: TextView = itemView.findViewById(ViewIds.tvDate)

    }

    /**
     * Only stores the index; the advance Runnable moves the pager itself right after calling this.
     */
    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
    }

    fun getCurrentPosition(): Int = currentPosition
}
