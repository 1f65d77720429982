package `in`.jaldenex.magicdie_ekvira.model

//Data class for Cart
data class CartModel(
    var dieCode: Int,
    var dieDetails: String,
    var qty1: String,
    var qty2: String,
    var millerAvail: String,
    var withHoleAvail: String,
    var plainAvail: String,
    var img: String
)
