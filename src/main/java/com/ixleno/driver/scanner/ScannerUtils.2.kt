package com.ixleno.driver.scanner

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.ixleno.driver.R
import com.ixleno.driver.databinding.AlertViewNeutralBinding
import com.ixleno.driver.interfaces.DialogOnClickInterface
import com.ixleno.driver.interfaces.DialogOnClickThreeInterface
import com.ixleno.driver.utils.Colorchange
import com.ixleno.driver.utils.FontHelper

object ScannerUtils {

    /**
     * Every alert method stores its dialog here, so showing a new alert dismisses the one on
     * screen. Loaders use a separate slot, so opening an alert leaves a running loader in place.
     */
    private var alertDialog: Dialog? = null
    private var loaderDialog: Dialog? = null

    fun alertView(mContext: Context?, title: String?, message: String?, success_txt: String?, failure_txt: String?) {
    
        // The previous dialog is dismissed first, because the field is overwritten next and the
        // old instance could no longer be closed through it.
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()
        val view = View.inflate(mContext, R.layout.alert_view, null)
        alertDialog = Dialog(mContext!!, R.style.NewDialog)
        alertDialog!!.setContentView(view)
        alertDialog!!.setCancelable(true)
        FontHelper.applyFont(mContext, alertDialog!!.findViewById(R.id.alert_id))
        alertDialog!!.show()
        val ttl_Txt = alertDialog!!.findViewById<TextView>(R.id.title_text)
        val msg_txt = alertDialog!!.findViewById<TextView>(R.id.message_text)
        val success_btn = alertDialog!!.findViewById<Button>(R.id.button_success)
        val cancel_btn = alertDialog!!.findViewById<Button>(R.id.button_failure)
        // This is a single-button dialog. The cancel button stays hidden, and both listeners only
        // dismiss.
        cancel_btn.visibility = View.GONE
        ttl_Txt.text = title
        msg_txt.text = message
        success_btn.text = success_txt
        success_btn.setOnClickListener { alertDialog!!.dismiss() }
        cancel_btn.setOnClickListener { alertDialog!!.dismiss() }
    }

    fun alertDialog(
        context: Context,
        dialogOnClickInterface: DialogOnClickInterface,
        alertMessage: String,
        positiveButtonText: String = context.resources.getString(R.string.ok),
        negativeButtonText: String = context.resources.getString(R.string.cancel),
        isCancelable: Boolean = true,
        alertType: Int = 0,
        alertTitle: String = ""
    ): Dialog {
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()
        val view = View.inflate(context, R.layout.alert_view_new, null)
        alertDialog = Dialog(context, R.style.NewDialog)
        alertDialog!!.setContentView(view)
        alertDialog!!.setCancelable(isCancelable)
        FontHelper.applyFont(context, alertDialog!!.findViewById(R.id.alert_id))
        Colorchange.ChangeColor(alertDialog!!.findViewById(R.id.alert_id), context)
        val ttl_Txt = alertDialog!!.findViewById<TextView>(R.id.title_text)
        val msg_txt: TextView = alertDialog!!.findViewById(R.id.message_text)
        val success_btn: Button = alertDialog!!.findViewById(R.id.button_success)
        val cancel_btn = alertDialog!!.findViewById<Button>(R.id.button_failure)
        // An empty negative text hides the cancel button and, two lines down, its separator,
        // leaving a single-button dialog.
        cancel_btn.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
        val sepView = alertDialog!!.findViewById<View>(R.id.sepView)
        sepView.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE

        msg_txt.text = alertMessage
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the message text is 18sp.
        msg_txt.setTextSize(2, 18f)
        success_btn.text = positiveButtonText
        cancel_btn.text = negativeButtonText
        // The listener reads the shared field at click time, not a captured local. Nothing here
        // dismisses the dialog on click, so closing it is up to the callback.
        success_btn.setOnClickListener { dialogOnClickInterface.onPositiveButtonCLick(alertDialog!!, alertType) }
        cancel_btn.setOnClickListener { dialogOnClickInterface.onNegativeButtonCLick(alertDialog!!, alertType) }
        alertDialog!!.show()
        return alertDialog!!
    }

    fun alertDialogWithThreeButtons(
        context: Context,
        dialogOnClickInterface: DialogOnClickThreeInterface,
        alertMessage: String,
        positiveButtonText: String = context.resources.getString(R.string.ok),
        negativeButtonText: String = context.resources.getString(R.string.cancel),
        neutralButtonText: String = context.resources.getString(R.string.no_thanks),
        isCancelable: Boolean = true,
        alertType: Int = 0,
        alertTitle: String = ""
    ): Dialog {
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()

        // Use ViewBinding to inflate the new layout
        val binding = AlertViewNeutralBinding.inflate(LayoutInflater.from(context), null, false)

        // Create the dialog with ViewBinding's root view
        alertDialog = Dialog(context, R.style.NewDialog)
        alertDialog!!.setContentView(binding.root)
        alertDialog!!.setCancelable(isCancelable)
        // The helpers take a ViewGroup, so the cast throws if the layout root is not one.
        FontHelper.applyFont(context, binding.root as ViewGroup)
        Colorchange.ChangeColor(binding.root as ViewGroup, context)


        // Access Views via binding
        binding.messageText.apply {
            text = alertMessage
            setTextSize(2, 18f)
        }

        binding.buttonSuccess.apply {
            text = positiveButtonText
            setOnClickListener {
                dialogOnClickInterface.onPositiveButtonCLick(alertDialog!!, alertType)
            }
        }

        binding.buttonFailure.apply {
            visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
            text = negativeButtonText
            setOnClickListener {
                dialogOnClickInterface.onNegativeButtonCLick(alertDialog!!, alertType)
            }
        }

        binding.buttonNeutral.apply {
            visibility = if (TextUtils.isEmpty(neutralButtonText)) View.GONE else View.VISIBLE
            text = neutralButtonText
            setOnClickListener {
                dialogOnClickInterface.onNeutralButtonCLick(alertDialog!!, alertType)
            }
        }

        // Each separator follows its own button's visibility, so a hidden button leaves no stray
        // divider.
        binding.sepView.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
        binding.sepViewNeutral.visibility = if (TextUtils.isEmpty(neutralButtonText)) View.GONE else View.VISIBLE

        // Show the dialog
        alertDialog!!.show()
        return alertDialog!!
    }

    fun showLoader(context: Context): Dialog? {
        if (loaderDialog != null && loaderDialog!!.isShowing) loaderDialog!!.dismiss()
        val view = View.inflate(context, R.layout.progress_bar, null)
        loaderDialog = Dialog(context, R.style.dialogwinddow)
        loaderDialog!!.setContentView(view)
        // The loader is not cancelable, so back or an outside tap won't close it. Only closeLoader
        // or another show call closes it.
        loaderDialog!!.setCancelable(false)
        loaderDialog!!.show()
        val imgGiff: ImageView = loaderDialog!!.findViewById(R.id.giff)
        val imageViewTarget = DrawableImageViewTarget(imgGiff)
        Glide.with(context)
            .load(R.raw.loading_anim)
            .diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
            .into(imageViewTarget)
        // The caller may dismiss the returned dialog directly. closeLoader acts on whatever dialog
        // occupies the slot at that moment.
        return loaderDialog
    }

    fun showLoaderWithText(context: Context, process: String = context.getString(R.string.processing_payment)): Dialog? {
        if (loaderDialog != null && loaderDialog!!.isShowing) loaderDialog!!.dismiss()
        val view = View.inflate(context, R.layout.progress_bar_with_text, null)
        loaderDialog = Dialog(context, R.style.dialogwinddow)
        loaderDialog!!.setContentView(view)
        loaderDialog!!.setCancelable(false)
        // The window is stretched to fill the screen so the text loader covers the whole UI.
        loaderDialog!!.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        loaderDialog!!.show()

        val imgGiff: ImageView = loaderDialog!!.findViewById(R.id.giff)
        val tvProcess: TextView = loaderDialog!!.findViewById(R.id.tvProcess)

        tvProcess.text = process

        val imageViewTarget = DrawableImageViewTarget(imgGiff)
        Glide.with(context)
            .load(R.raw.loading_anim)
            .diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
            .into(imageViewTarget)


        return loaderDialog
    }

    fun closeLoader() {
        // This does nothing when no loader exists or none is showing.
        if (loaderDialog != null && loaderDialog!!.isShowing) loaderDialog!!.dismiss()
    }
}
