/*
 * Shows a fragment in a container by replacing whatever is there, in one transaction, so at most
 * one of its fragments stays in that container.
 */
package app.ui.pager

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    /**
     * Replaces whatever sits in the container; the back stack gets the change only when asked.
     */
    fun replaceFragment(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, addToBackStack: Boolean) {
        val transaction = fm.beginTransaction().replace(containerId, fragment)
        // A null name leaves the back stack entry unnamed, so Back still pops it.
        if (addToBackStack) transaction.addToBackStack(null)
        // commit schedules the change, so the new fragment is not attached yet when this returns.
        transaction.commit()
    }
}
