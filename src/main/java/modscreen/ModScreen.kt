/*
 * Supports the mod screen: ModView lists what the screen must provide, a click listener and a
 * LiveData observer forward events to ModFragment, and an adapter gives picture URLs to the
 * slider, loading each image off the main thread and setting it on the main thread through
 * DownloadCore's shared executors.
 */
package modscreen

import android.content.Context
import android.graphics.BitmapFactory
import android.view.*
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.smarteist.autoimageslider.SliderViewAdapter
import com.zalvotro.mabeef.ui.screen.mod.ModFragment
import downloadcore.DownloadCore
import model.ModDetails
import java.net.URL

interface ModView {
    fun cancelDownloads()
    fun showSnackbar(text: String)
    fun showInstallButton()
    fun showUnpackButton()
    fun updateProgress(progress: Int)
    fun showLaunchButton()
    fun showModDetails(details: ModDetails)
    fun getHostContext(): Context
    fun getNavController(): NavController
}

class ModPresenter(val view: ModView)

class ModClickListener(val fragment: ModFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only action 1 does anything, triggering the activity's back handling; any other code is
        // ignored.
        if (action == 1) fragment.requireActivity().onBackPressed()
    }
}

class ModDataObserver(val fragment: ModFragment) : Observer<Boolean> {
    override fun onChanged(downloaded: Boolean?) {
        // Null and false are ignored; only true shows the unpack button.
        if (downloaded == true) fragment.showUnpackButton()
    }
}

class ModPicturesAdapter(val pictures: List<String>) : SliderViewAdapter<SliderViewAdapter.ViewHolder>() {
    override fun getCount() = pictures.size

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(ImageView(parent.context))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) = DownloadCore.getInstance().executors.run {
        // The background executor has one thread, so pictures load one after another.
        backgroundExecutor.execute {
            // A bad URL, a network error or undecodable data gives null, which clears the image
            // instead of failing the background task.
            val bitmap = runCatching { URL(pictures[position]).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            callbackExecutor.execute { (viewHolder.itemView as ImageView).setImageBitmap(bitmap) }
        }
    }
}
