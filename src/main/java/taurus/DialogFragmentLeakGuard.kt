/*
 * Holds only a file-private log tag and declares nothing else.
 */
package taurus

private const val TAG = "AvoidDialogFragmentLeakLifecycleCallback"
