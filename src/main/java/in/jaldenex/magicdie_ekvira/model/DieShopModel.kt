package `in`.jaldenex.magicdie_ekvira.model

//Data class for die shop
data class DieShopModel(
    var dieCode: String,
    var dieDetails: String,
    var leftRightAvail: String,
    var millerAvail: String,
    var withHoleAvail: String,
    var plainAvail: String,
    var img: String
)
