/*
 * Data class for an order head; all four fields are mutable vars.
 */
package `in`.jaldenex.magicdie_ekvira.model

data class OrderHeadModel(
    var orderNo: Int,
    var orderDt: String,
    var totQty: Int,
    var orderStatus: String
)
