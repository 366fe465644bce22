/*
 * EncryptSource that names a source file path and a target file path.
 */
package taurus

class FilePairSource(val srcPath: String, val tarPath: String) : EncryptSource
