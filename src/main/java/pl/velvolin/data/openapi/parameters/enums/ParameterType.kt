package pl.velvolin.data.openapi.parameters.enums

/** The kinds of parameter whose value is sent as it is. */
enum class ParameterType {
    CHECKBOX
}
