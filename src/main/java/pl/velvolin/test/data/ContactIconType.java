/*
 * Lists seven contact icon variants, the first named NotSet.
 */
package pl.velvolin.test.data;

public enum ContactIconType {
    NotSet,
    Empty1,
    Empty2,
    Text,
    Envelope,
    Message,
    PhoneMessageOrBoth
}
