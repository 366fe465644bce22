/*
 * Decides whether a version is compatible by comparing it with a mock version read from a string
 * resource. A version whose first character is 0, 1 or 2 is treated as legacy; any other version
 * is treated as the newer format. A version passes only if it is in the same format as the mock
 * and not greater than it. An empty mock, or any exception, gives false.
 */
package taurus

/**
 * 兼容性版本检查比较器
 */
object VersionChecker {
    /**
     * 检查版本是否兼容，兼容两种版本号格式
     */
    fun isCompatible(version: String): Boolean {
        return when {
            // The version is routed by its first character alone, so only one of the two arguments
            // is ever non-empty here.
            isLegacyVersion(version)-> isCompatibleWithMock(version, "")
            else -> isCompatibleWithMock("", version)
        }
    }

    /**
     * 检测是否有mock数据，有就用mock的版本号进行比较
     */
    fun isCompatibleWithMock(version2x: String, version3x: String): Boolean{
        return try {
            val mockServerVersion = ServiceLocator.getContext().getString(R.string.dg_mock_version_android)
            when{
                mockServerVersion.isEmpty() -> false
                version2x.isEmpty() && version3x.isEmpty() -> false
                // A newer-format version never passes against a legacy mock. For example, "3.1"
                // against mock "2.9" gives false.
                version2x.isEmpty() && version3x.isNotEmpty() -> {
                    when{
                        isLegacyVersion(mockServerVersion) -> false
                        else -> compareVersions(version3x, mockServerVersion) <= 0
                    }
                }
                version2x.isNotEmpty() && version3x.isEmpty() -> {
                    when {
                        isLegacyVersion(mockServerVersion) -> {
                            // For example, "2.5" against mock "2.10" compares 2 with 2, then 5
                            // with 10, which gives -1, so the result is true.
                            compareVersions(version2x, mockServerVersion) <= 0
                        }
                        else -> false
                    }
                }
                isLegacyVersion(mockServerVersion) -> compareVersions(version2x, mockServerVersion) <= 0
                else -> compareVersions(version3x, mockServerVersion) <= 0
            }
        }catch (e: Exception){
            false
        }
    }

    /**
     * 比较版本号
     */
    private fun compareVersions(v1: String, v2: String): Int {
        val parts1 = v1.split(".")
        val parts2 = v2.split(".")

        //只比较公共部分
        val minLength = minOf(parts1.size, parts2.size)

        for (i in 0 until minLength) {
            // Segments are compared numerically. A non-numeric segment throws
            // NumberFormatException, which isCompatibleWithMock turns into false.
            val a = parts1[i].toInt()
            val b = parts2[i].toInt()
            when {
                a > b -> return 1
                a < b -> return -1
            }
        }

        // If the shared segments are equal, the version with fewer segments is smaller: "1.2"
        // against "1.2.0" gives -1.
        return parts1.size.compareTo(parts2.size)
    }

    private fun isLegacyVersion(version: String): Boolean {
        return version.startsWith("0") || version.startsWith("1") || version.startsWith("2")
    }
}
