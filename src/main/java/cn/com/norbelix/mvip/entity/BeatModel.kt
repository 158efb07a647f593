/*
 * Time signature whose name joins the fields, so 3 and 4 give "3/4".
 */
package cn.com.norbelix.mvip.entity

class BeatModel(
    numerator: Int,
    denominator: Int
) {
    var numerator: Int = 0
    var denominator: Int = 0

    init {
        this.numerator  = numerator
        this.denominator  = denominator

    }

    val name: String
        get() = this.numerator.toString() + "/" + this.denominator
}
