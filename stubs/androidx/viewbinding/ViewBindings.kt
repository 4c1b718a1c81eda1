// Stand-in for androidx.viewbinding, not served here.
package androidx.viewbinding

import android.view.View

object ViewBindings {
    fun <T : View> findChildViewById(rootView: View, id: Int): T? = rootView.findViewById(id)
}
