/*
 * Shows one mod's details screen. It binds every required child view by hand, then fills in the
 * title, the HTML description with its img tags removed, the counts, a 0–5 rating worked out from
 * likes and dislikes, and a picture slider built from the description's image sources. Install and
 * back clicks go to ModClickListener. A "Download" value in the current back stack entry's saved
 * state is observed by ModDataObserver. The presenter drives the screen through the ModView
 * methods, switching the install button between its label states and a progress bar with percent
 * text.
 */
package com.zalvotro.mabeef.ui.screen.mod

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import databinding.ModBinding
import downloadcore.DownloadCore
import downloadqueue.DownloadQueue
import downloadrequest.CancelNotifier
import downloadutils.PathUtils
import downloadutils.TempFileCleanup
import minerguchi.top.guns.R
import model.ModDetails
import modscreen.ModClickListener
import modscreen.ModDataObserver
import modscreen.ModPicturesAdapter
import modscreen.ModPresenter
import modscreen.ModView
import shared.DownloadState
import shared.ModHolder
import shared.toFormattedCount
import java.util.regex.Matcher
import java.util.regex.Pattern

class ModFragment : Fragment(), ModView {
    /**
     * Created with this fragment before any view exists, so the presenter must not touch binding
     * until onCreateView has run.
     */
    val presenter = ModPresenter(this)
    lateinit var binding: ModBinding
    /**
     * Set to true by cancelDownloads; nothing in this class sets it back.
     */
    var downloadsCancelled = false

    companion object {
        /**
         * Used as a substring range, so it keeps the first three characters of the rating text,
         * e.g. "3.75" becomes "3.7".
         */
        val ratingRange = IntRange(0, 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No parent is passed, so the fragment machinery attaches the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_mod, null, false) as ConstraintLayout

        // Every child view of the layout is required
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // The arguments are positional, so their order must match ModBinding's constructor
        // exactly; a missing ID fails here with its resource name.
        binding = ModBinding(
            root,
            find(R.id.cardViewSliderHolder),
            find(R.id.constraintLayoutModContent),
            find(R.id.constraintLayoutModStats),
            find(R.id.imageViewBack),
            find(R.id.imageViewDLikes),
            find(R.id.imageViewDislikes),
            find(R.id.imageViewModDownloads),
            find(R.id.linearLayoutModDownloads),
            find(R.id.progressBarMod),
            find(R.id.ratingBarMod),
            find(R.id.scrollViewMod),
            find(R.id.sliderViewModPictures),
            find(R.id.textViewDescriptionTitle),
            find(R.id.textViewDislikes),
            find(R.id.textViewLikes),
            find(R.id.textViewModDescription),
            find(R.id.textViewModDownloads),
            find(R.id.textViewModInstall),
            find(R.id.textViewModRating),
            find(R.id.textViewModTitle),
            find(R.id.textViewProgressStatus)
        )

        return binding.root
    }

    /**
     * Uses INVISIBLE rather than GONE so the progress views keep their space and the layout does
     * not shift.
     */
    fun hideProgressView() {
        binding.progressBarMod.visibility = View.INVISIBLE
        binding.textViewProgressStatus.visibility = View.INVISIBLE
        binding.textViewModInstall.visibility = View.VISIBLE
    }

    /**
     * Cancels every queued request, clears shared progress and the callback, then marks the
     * fragment as cancelled.
     */
    override fun cancelDownloads() {
        // For each non-null request: it sets the status, interrupts its future, posts a
        // CancelNotifier on the callback executor, schedules removal of its temp file on the
        // background executor, and drops it from the queue.
        DownloadQueue.getInstance().let { queue ->
            queue.requests.forEach { (_, request) ->
                request?.run {
                    status = 5
                    future?.cancel(true)
                    DownloadCore.getInstance().executors.callbackExecutor.execute(CancelNotifier(this))

                    PathUtils.tempPath(dirPath, fileName).let {
                        DownloadCore.getInstance().executors.backgroundExecutor.execute(TempFileCleanup(id, it))
                    }

                    queue.requests.remove(id)
                }
            }
        }
        // Clearing the shared progress and the callback means no further progress reaches this
        // screen.
        DownloadState.progress.update(null)
        ModHolder.callback = null
        downloadsCancelled = true
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(binding.root, text, Snackbar.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The integer tells ModClickListener which action was clicked: 1 for back, 0 for install.
        binding.imageViewBack.setOnClickListener(ModClickListener(this, 1))
        binding.textViewModInstall.setOnClickListener(ModClickListener(this, 0))

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed; with
        // no back stack entry, nothing is observed.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("Download")?.observe(viewLifecycleOwner,
            ModDataObserver(this)
        )

        // presenter.view is this fragment, so this fills the screen with the mod held in
        // ModHolder.
        presenter.view.showModDetails(ModHolder.getMod())
    }

    override fun showInstallButton() {
        binding.textViewModInstall.text = getString(R.string.install)
        hideProgressView()
    }

    override fun showUnpackButton() {
        binding.textViewModInstall.text = getString(R.string.unpack)
        hideProgressView()
    }

    override fun updateProgress(progress: Int) {
        // getString throws IllegalStateException once the fragment is detached, so progress that
        // arrives after leaving the screen cancels all downloads. For example, 42 is formatted
        // with the percent string.
        try {
            binding.progressBarMod.progress = progress
            binding.textViewProgressStatus.text = String.format(getString(R.string.percent), progress)

            binding.progressBarMod.visibility = View.VISIBLE
            binding.textViewProgressStatus.visibility = View.VISIBLE
            binding.textViewModInstall.visibility = View.INVISIBLE
        } catch (_: IllegalStateException) {
            cancelDownloads()
        }
    }

    override fun showLaunchButton() {
        binding.textViewModInstall.text = getString(R.string.launch)
        // Only the launch state changes the button background; the install and unpack states leave
        // it as it is.
        binding.textViewModInstall.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_launch)

        hideProgressView()
    }

    override fun showModDetails(details: ModDetails) {
        binding.textViewModTitle.text = details.title

        // Images are shown in the slider, so they are stripped from the description
        var html = details.description
        // Matches img tags that have a src attribute, with an optional onload attribute, and
        // removes them whole.
        val matcher: Matcher = Pattern.compile("<img(.+?)src\\s*=\\s*\"(.+?)\"(.+?)(onload=\"(.+?)\")?([^\"]+?)>").matcher(html)
        while (matcher.find()) {
            html = matcher.replaceAll("")
        }
        // On API 24 and above the compact mode flag is passed; older versions use the
        // single-argument call.
        binding.textViewModDescription.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }

        binding.textViewModDownloads.text = details.downloads.toFormattedCount()
        binding.textViewLikes.text = details.likes.toFormattedCount()
        binding.textViewDislikes.text = details.dislikes.toFormattedCount()

        // The rating is the like share times 5, and maxOf avoids dividing by zero. For 30 likes
        // and 10 dislikes: 30/40*5 = 3.75, shown as "3.7". With no votes: 0/1*5 gives "0.0".
        details.run {
            (likes.toFloat() / maxOf(likes + dislikes, 1) * 5).toString().substring(ratingRange).let {
                binding.textViewModRating.text = it
                binding.ratingBarMod.rating = it.toFloat()
            }

            // Collects every src value from the untouched description. toSet drops duplicates
            // and keeps first-seen order.
            Regex("src\\s*=\\s*['\"]([^'\"]+)['\"]")
                .findAll(description)
                .map { it.groupValues[1] }
                .toSet()
                .toCollection(ArrayList())
                .let {
                    // With no image sources the whole slider card is removed from the layout.
                    if (it.isEmpty()) binding.cardViewSliderHolder.visibility = View.GONE
                    else binding.sliderViewModPictures.setSliderAdapter(ModPicturesAdapter(it))
                }

            // A mod without a download link has no install button.
            if (downloadLink.isEmpty()) binding.textViewModInstall.visibility = View.GONE
        }
    }

    /**
     * requireContext throws if the fragment is not attached.
     */
    override fun getHostContext() = requireContext()

    /**
     * Navigates from this fragment's own NavController.
     */
    override fun getNavController(): NavController = findNavController()
}
