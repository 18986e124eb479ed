package pl.velvolin.viewcontroller

/**
 * A screen that keeps the controller of an ad's phone buttons.
 */
interface PhoneButtonsViewControllerHolder {
    var instance: PhoneButtonsViewController
}
