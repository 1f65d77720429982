/*
 * Data class for an order item; unlike CartModel it carries no die code or image.
 */
package `in`.jaldenex.magicdie_ekvira.model

data class OrderItemModel(
    var dieDetails: String,
    var qty1: String,
    var qty2: String,
    var millerAvail: String,
    var withHoleAvail: String,
    var plainAvail: String
)
