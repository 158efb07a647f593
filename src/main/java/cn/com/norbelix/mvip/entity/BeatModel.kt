package cn.com.norbelix.mvip.entity

class BeatModel(
    x: Int,
    y: Int
) {
    var MX: Int = 0
    var MY: Int = 0

    init {
        this.MX  = x
        this.MY  = y

    }

    /**
     * Joins both values with a slash, e.g. 3 and 4 give "3/4".
     */
    val name: String
        get() = this.MX.toString() + "/" + this.MY
}
