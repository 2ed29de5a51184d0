package rules

/** A rule for one number: type 2 puts it on the block list, 1 on the allow list. */
data class PhoneRule(val number: String, val type: Int, val name: String, val reason: Int?)
