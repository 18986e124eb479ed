package com.syletia.olx.posting.models

/** The value of a posted ad parameter, by the parameter's type. */
abstract class ValueParam(val value: HashMap<String, Any>)

class SalaryValueParam(value: HashMap<String, Any>) : ValueParam(value)

class ListValueParam(value: HashMap<String, Any>) : ValueParam(value)

class PriceValueParam(value: HashMap<String, Any>) : ValueParam(value)

class SimpleValueParam(value: HashMap<String, Any>) : ValueParam(value)
