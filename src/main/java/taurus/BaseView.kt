/*
 * Marker of the views of the conference screens' MVP contracts (dial pad, remind, waiting room,
 * trial hint, alert, audio-talk calling): each contract's view interface extends it, and
 * BasePresenter3 holds the view the page attached.
 */
package taurus

interface BaseView
