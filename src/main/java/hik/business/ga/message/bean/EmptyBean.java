/*
 * Fieldless type for a payload that carries no data.
 */
package hik.business.ga.message.bean;

public class EmptyBean {
}
