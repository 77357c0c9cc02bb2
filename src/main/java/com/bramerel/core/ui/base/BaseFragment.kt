/*
 * An open Fragment subclass that adds no members; subclasses get plain Fragment behaviour.
 */
package com.bramerel.core.ui.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
