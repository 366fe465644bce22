/*
 * The more tab's group-photo tip under the name the more menu adds it by.
 */
package taurus

typealias RemindPresenter = GroupPhotoTipPresenter
