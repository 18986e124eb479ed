package pl.norravia.base.data

/** Why a request failed, as it is shown to the user. */
class ErrorResponse(val message: String?)
