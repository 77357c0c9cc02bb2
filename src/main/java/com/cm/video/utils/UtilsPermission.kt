/*
 * Requests the storage permissions listed in DialogSpans and calls the caller's block with that
 * full list, either at once when none are lacking or after all of them are granted. When some are
 * missing, it first shows either a policy dialog or a permission-explanation dialog, depending on
 * UtilsPermissions.hasUserAgreePolicy. Only after the user agrees does it request the permissions
 * or open the app's settings page. A shared dialogShowing flag is set when a dialog opens and
 * cleared by either callback, so a second dialog is not stacked on the first.
 */
package com.cm.video.utils

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import app.ui.DialogSpans
import cm.lib.utils.UtilsPermissions
import cm.logic.tool.PermissionDialog
import cm.logic.tool.PolicyDialog

class UtilsPermission {
    companion object {
        /**
         * Lives in the companion, so it is shared by every caller in the process; only the dialog
         * callbacks clear it.
         */
        private var dialogShowing: Boolean = false

        fun isDialogShowing(): Boolean {
            return dialogShowing
        }

        fun setDialogShowing(value: Boolean) {
            dialogShowing = value
        }

        fun requestPermissions(activity: AppCompatActivity, block: (granted: List<String>) -> Unit) {

            val allRequiredPermissions = DialogSpans.WRITE_STORAGE_PERMISSIONS
            val lackedPermission = UtilsPermissions.getLackedPermissions(activity, *allRequiredPermissions)
            if (lackedPermission.isEmpty()) {
                block.invoke(allRequiredPermissions.toList())
                return
            }

            checkPolicyThenShow(activity) {
                // When the rationale check fails, the app details settings screen opens instead,
                // and block is not called from this path.
                if (UtilsPermissions.canShowRationaleDialog(activity, lackedPermission)) {
                    UtilsPermissions.requestPermission(activity, allRequiredPermissions) { allGranted, grantedList, deniedList -> onPermissionResult(block, allGranted, grantedList, deniedList) }
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.parse("package:${activity.packageName}")
                        activity.startActivity(this)
                    }
                }
            }
        }

        private fun onPermissionResult(block: (List<String>) -> Unit, allGranted: Boolean, grantedList: List<String>?, deniedList: List<String>?) {
            // A partial grant leaves block uncalled; grantedList and deniedList are not read.
            if (allGranted) {
                block.invoke(DialogSpans.WRITE_STORAGE_PERMISSIONS.toList())
            }
        }

        fun checkPolicyThenShow(activity: AppCompatActivity, block: () -> Unit) {
            if (isDialogShowing()) {
                return
            }
            // Both branches pass the same block, so agreeing in either dialog leads to the same
            // permission step, and refusing in either only clears the flag.
            if (UtilsPermissions.hasUserAgreePolicy()) {
                PermissionDialog(activity, DialogSpans.buildPermissionText(), PermissionCallback(block)).show(true, false)
            } else {
                PolicyDialog(activity, DialogSpans.buildPolicyText(), PolicyCallback(block)).show(true, false)
            }
            setDialogShowing(true)
        }

        class PermissionCallback(private val block: () -> Unit) : PermissionDialog.IPermissionDialogCallback {
            override fun onAgree() {
                setDialogShowing(false)
                block.invoke()
            }

            override fun onRefuse() {
                setDialogShowing(false)
            }

        }
        class PolicyCallback(private val block: () -> Unit) : PolicyDialog.IPolicyDialogCallback {
            override fun onAgree() {
                setDialogShowing(false)
                block.invoke()
            }

            override fun onRefuse() {
                setDialogShowing(false)
            }

            }
        }

    }
