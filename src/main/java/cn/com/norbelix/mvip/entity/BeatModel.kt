package cn.com.norbelix.mvip.entity

class BeatModel(
    x: Int,
    y: Int
) {
    var mX: Int = 0
    var mY: Int = 0

    init {
        this.mX  = x
        this.mY  = y

    }

    /**
     * Joins both values with a slash, e.g. 3 and 4 give "3/4".
     */
    val name: String
        get() = this.mX.toString() + "/" + this.mY
}
